/*
 * Runs the OAuth2 token endpoint and the bearer-token check end to end through MockMvc, against
 * the full application context and its database. The token helper posts form parameters with the
 * client's basic credentials and parses whatever JSON comes back. The login helper reduces that
 * reply to the access token, or null when the grant is refused. The tests then send that token to
 * one protected endpoint in different ways, age a stored token through the TokenStore, and insert
 * a role and a user with SQL and the user DAO to check refusal by permission.
 */
package com.dortedex.aam.admin.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsers;

import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Logging in at /oauth/token and the bearer-token check on /webapi and /api, through the
 * program's own security configs and the seeded admin user.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LoginAndAccessTest {

    /**
     * The one protected endpoint all access checks hit; the seeded root user gets 200 on it, so
     * only the way the token is supplied varies.
     */
    private static final String PROTECTED = "/webapi/v1/certificates";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private TokenStore tokenStore;

    @Autowired
    private UserManageDaoImpl userManageDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Takes the parameters as name/value pairs, so an odd count throws at params[i + 1]. The body
     * is parsed whatever the status, so refusals such as invalid_grant come back as JSON nodes
     * instead of failing here.
     */
    private JsonNode token(String... params) throws Exception {
        var request = post("/oauth/token").with(httpBasic("client", "client-secret"));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body);
    }

    private String login(String username, String password) throws Exception {
        // path() gives a missing node when there is no access_token, and asText(null) turns that
        // into null, which is what the refused-login assertions check.
        return token("grant_type", "password", "username", username, "password", password).path("access_token").asText(null);
    }

    @Test
    void passwordGrantGivesEnhancedTokenAndRefreshWorksOnce() throws Exception {
        JsonNode token = token("grant_type", "password", "username", "root", "password", "admin");
        assertThat(token.path("access_token").asText()).isNotEmpty();
        assertThat(token.path("login").asText()).isEqualTo("root");
        assertThat(token.path("name").asText()).isEqualTo("Administrator");
        // Compared as JSON text, so the check passes whatever the shape of rolePermissions, as
        // long as both permission names appear in it.
        assertThat(token.path("rolePermissions").toString()).contains("AAM_WEB_API", "AAM_PUBLIC_API");

        String refreshToken = token.path("refresh_token").asText();
        JsonNode refreshed = token("grant_type", "refresh_token", "refresh_token", refreshToken);
        assertThat(refreshed.path("access_token").asText()).isNotEmpty().isNotEqualTo(token.path("access_token").asText());
        // Sending the same refresh token a second time is refused with invalid_grant, so each
        // refresh token works once.
        assertThat(token("grant_type", "refresh_token", "refresh_token", refreshToken).path("error").asText()).isEqualTo("invalid_grant");

        assertThat(login("root", "wrong")).isNull();
        assertThat(login("nobody", "admin")).isNull();
    }

    @Test
    void bearerTokenIsCheckedOnTheApis() throws Exception {
        String token = login("root", "admin");
        mockMvc.perform(get(PROTECTED).header("Authorization", "Bearer " + token)).andExpect(status().isOk());
        // The token is also accepted as an access_token query parameter, not only in the header.
        mockMvc.perform(get(PROTECTED).param("access_token", token)).andExpect(status().isOk());
        mockMvc.perform(get(PROTECTED)).andExpect(status().isUnauthorized());
        mockMvc.perform(get(PROTECTED).header("Authorization", "Bearer wrong")).andExpect(status().isUnauthorized());

        // Sets the stored token's expiry one second in the past and saves it again under the same
        // authentication, so the next request fails because the token has expired, not because it
        // is unknown.
        DefaultOAuth2AccessToken stored = (DefaultOAuth2AccessToken) tokenStore.readAccessToken(token);
        stored.setExpiration(new Date(System.currentTimeMillis() - 1000));
        tokenStore.storeAccessToken(stored, tokenStore.readAuthentication(token));
        mockMvc.perform(get(PROTECTED).header("Authorization", "Bearer " + token)).andExpect(status().isUnauthorized());
    }

    @Test
    void userWithoutTheWebApiPermissionIsForbidden() throws Exception {
        // The conflict clause and the not-exists guard let these inserts run again against the
        // same database: the role gets its single permission row of type 1 only while it has none.
        jdbcTemplate.update("insert into sec_roles (name) values ('PUBLIC_API_ONLY') on conflict do nothing");
        jdbcTemplate.update("insert into sec_role_permissions (roleid, type) select id, 1 from sec_roles r where name = 'PUBLIC_API_ONLY'"
                + " and not exists (select 1 from sec_role_permissions p where p.roleid = r.id)");
        SecUsers user = new SecUsers();
        // The nanoTime suffix gives each run a login that is not yet in the table.
        user.setLogin("integrator" + System.nanoTime());
        user.setOwnerType(0);
        user.setOwnerId(0);
        // Stored with a BCrypt hash of the same plain password that login sends below.
        user.setBcrypthash(new BCryptPasswordEncoder().encode("pw"));
        userManageDao.updateUser(user, Set.of("PUBLIC_API_ONLY"));

        String token = login(user.getLogin(), "pw");
        // Login succeeds and a token is issued, but the role lacks the web-API permission, so the
        // answer is 403 rather than the 401 given for a missing or bad token.
        mockMvc.perform(get(PROTECTED).header("Authorization", "Bearer " + token)).andExpect(status().isForbidden());
    }

}
