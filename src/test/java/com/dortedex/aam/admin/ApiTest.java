/*
 * Base class for Spring Boot MockMvc tests of the secured APIs. Before each test it asks
 * /oauth/token for a token, using HTTP Basic client credentials and the password grant, and keeps
 * the access_token from the JSON reply in token. call then sends any request with that token in
 * the Authorization header. Subclasses use the injected MockMvc and JdbcTemplate to drive
 * endpoints and to check or prepare rows directly.
 */
package com.dortedex.aam.admin;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * A test of the HTTP APIs the way their users call them: with the bearer token that
 * /oauth/token gives the admin user root.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected String token;

    @BeforeEach
    void logInAsAdmin() throws Exception {
        String body = mockMvc.perform(post("/oauth/token").with(httpBasic("client", "client-secret"))
                .param("grant_type", "password").param("username", "root").param("password", "admin"))
                .andReturn().getResponse().getContentAsString();
        // With Jackson, path and asText give an empty string instead of throwing when access_token
        // is absent, so a failed login only shows up later as rejected calls.
        token = new ObjectMapper().readTree(body).path("access_token").asText();
    }

    protected ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.header("Authorization", "Bearer " + token));
    }
}
