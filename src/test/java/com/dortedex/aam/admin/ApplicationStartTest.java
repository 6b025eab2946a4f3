/*
 * Boots the full application context and checks that the auxiliary data source reaches a schema
 * holding the token, job and locking tables. It also checks that the root path and client-side
 * routes are forwarded to index.html. A second test fixes how
 * AuxiliaryDataSourceConfig.addSchemaToUrl rewrites a JDBC URL.
 */
package com.dortedex.aam.admin;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import cz.nn.configuration.AuxiliaryDataSourceConfig;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The program starts on PostgreSQL with its own data sources.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ApplicationStartTest {

    @Autowired
    @Qualifier("auxiliaryDataSource")
    private DataSource auxiliaryDataSource;

    @Autowired
    private MockMvc mockMvc;

    @Test
    void startsWithAuxiliarySchemaAndForwardsClientRoutes() throws Exception {
        // A JdbcTemplate over the qualified bean proves that this bean connects; the schema is
        // named in the filter, so the result does not depend on the connection's search path.
        List<String> tables = new JdbcTemplate(auxiliaryDataSource).queryForList(
                "select table_name from information_schema.tables where table_schema = 'auxiliary'", String.class);
        assertThat(tables).contains("oauth_access_token", "oauth_refresh_token", "jobs", "locking");

        mockMvc.perform(get("/")).andExpect(forwardedUrl("/index.html"));
        // A deep path with no controller must forward as well, so reloading a client route still
        // serves the app.
        mockMvc.perform(get("/music/x")).andExpect(forwardedUrl("/index.html"));
    }

    @Test
    void auxiliaryUrlKeepsTheParametersOfTheMainUrl() {
        assertThat(AuxiliaryDataSourceConfig.addSchemaToUrl("jdbc:postgresql://localhost:5432/aam?ssl=false", "auxiliary"))
                .isEqualTo("jdbc:postgresql://localhost:5432/aam?ssl=false&currentSchema=auxiliary");
        // An existing currentSchema is removed and the new one is appended last, while the other
        // parameters keep their order.
        assertThat(AuxiliaryDataSourceConfig.addSchemaToUrl("jdbc:postgresql://localhost:5432/aam?currentSchema=public&ssl=false", "auxiliary"))
                .isEqualTo("jdbc:postgresql://localhost:5432/aam?ssl=false&currentSchema=auxiliary");
    }

}
