/*
 * Sets up a second, auxiliary database next to the primary one. It declares its DataSource, a
 * transaction manager named "aux", a DSConf and, under sw_netspeaker, a named-parameter JDBC
 * template. Each connection setting falls back to the spring.datasource value when no
 * spring.auxdatasource value is given. Creating the DSConf bean first checks the auxiliary schema
 * by running probe queries and, when a probe fails, runs SQL scripts from the classpath. In pure
 * unit tests a FakeMockDatasource is used instead and no schema check runs.
 */
package cz.nn.configuration;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.dbprofile.PostgresDBProfile;
import cz.nn.util.FakeMockDatasource;
import cz.nn.util.SpringEnv;
import cz.nn.util.dbpopulator.DBPopulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@Configuration
public class AuxiliaryDataSourceConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuxiliaryDataSourceConfig.class);

    @Value("${spring.datasource.driver-class-name:org.postgresql.Driver}")
    private String defaultDsDriver;

    /**
     * The literal text "null" is the default and marks the property as unset; the ternaries in
     * auxiliaryDataSource compare against that text, not against a Java null.
     */
    @Value("${spring.datasource.jdbc-url:null}")
    private String defaultDsUrl;

    @Value("${spring.datasource.username:null}")
    private String defaultDsUsername;

    @Value("${spring.datasource.password:null}")
    private String defaultDsPassword;

    @Value("${spring.auxdatasource.driver-class-name:null}")
    private String auxDsDriver;

    @Value("${spring.auxdatasource.jdbc-url:null}")
    private String auxDsUrl;

    @Value("${spring.auxdatasource.username:null}")
    private String auxDsUsername;

    @Value("${spring.auxdatasource.password:null}")
    private String auxDsPassword;

    @Autowired
    private Environment environment;

    /**
     * No default is given, so the application fails to start when app.sw_profile is missing.
     */
    @Value("${app.sw_profile}")
    String swProfile;

    @Bean
    public DataSource auxiliaryDataSource() {
        // Pure unit tests get no real database connection.
        if (SpringEnv.isPureUnitTest(environment)) {
            return new FakeMockDatasource();
        }
        // Without its own URL, the auxiliary source reuses the primary URL with currentSchema
        // forced to auxiliary, so both point at the same database but different schemas.
        return DataSourceBuilder.create().url(!auxDsUrl.equals("null") ? auxDsUrl : addSchemaToUrl(defaultDsUrl, "auxiliary"))
                .driverClassName(!auxDsDriver.equals("null") ? auxDsDriver : defaultDsDriver)
                .username(!auxDsUsername.equals("null") ? auxDsUsername : defaultDsUsername)
                .password(!auxDsPassword.equals("null") ? auxDsPassword : defaultDsPassword).build();
    }

    /**
     * Transactions on the auxiliary source select this manager by the qualifier "aux".
     */
    @Bean(name = "aux")
    public DataSourceTransactionManager auxTx(@Qualifier("auxiliaryDataSource") DataSource datasource) {
        return new DataSourceTransactionManager(datasource);
    }
    
    @Bean
    public DSConf auxDSConf(@Qualifier("auxiliaryDataSource") DataSource dataSource) {
        // In pure unit tests the schema check is skipped and the DSConf is built without a
        // database profile.
        if (SpringEnv.isPureUnitTest(environment)) {
            return new DSConf(dataSource);
        }
        // The schema is checked and created while this bean is built, so anything that injects
        // auxDSConf sees the tables in place.
        initAux(dataSource);
        return new DSConf(dataSource, new PostgresDBProfile());
    }

    /**
     * The bean name differs from the primary template's bean of the same method name, so the two
     * do not clash.
     */
    @Bean(name = "namedParJdbcAux")
    @DependsOn("auxiliaryDataSource")
    @ConditionalOnExpression("'${app.sw_profile}'.equals('sw_netspeaker')")
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate(@Qualifier("auxiliaryDataSource") DataSource auxiliaryDataSource) {
        return new NamedParameterJdbcTemplate(auxiliaryDataSource);
    }

    /**
     * Any failed probe query counts as "not initialised" and triggers the matching script; an
     * SQLException from opening the connection ends startup with a RuntimeException.
     */
    public void initAux(@Qualifier("auxiliaryDataSource") DataSource dataSource) {
        try(Connection connection = dataSource.getConnection()) {
            try {
                LOGGER.info("Auxiliary - deciding whether needed to update schema...");
                PreparedStatement prepareStatement;                
                // Under sw_netstar the table is named with its schema; otherwise it is resolved
                // through the connection's currentSchema, and the token_id filter also needs that
                // column to exist.
                if("sw_netstar".equals(swProfile))
                    prepareStatement = connection.prepareStatement("select 1 a from auxiliary.oauth_access_token");
                else
                    prepareStatement = connection.prepareStatement("select 1 a from oauth_access_token t where t.token_id is null");
                
                // Only whether the query throws matters; its rows are not read.
                prepareStatement.executeQuery();
                LOGGER.info("Auxiliary init not needed");
            } catch (Exception e) {
                LOGGER.info("Auxiliary init needed, doing it...");
                // Scripts run in numbered order on the same connection; 02 and 03 run only for
                // sw_netspeaker.
                populate(connection, "01-create-oauth.sql");
                if("sw_netspeaker".equals(swProfile)) {
                    LOGGER.info("Async REST API staff DB initialization...");
                    populate(connection, "02-create-async.sql");
                    LOGGER.info("Auxiliary init needed, doing it...");
                    populate(connection, "03-create-locking.sql");
                }
            }
            // This probe runs on every sw_netspeaker start, so a schema that already passed the
            // first probe but fails the jobs probe still gets 02-create-async.sql applied on its
            // own.
            if("sw_netspeaker".equals(swProfile)) {
                try {
                    LOGGER.info("Auxiliary - deciding whether needed to update schema for the async REST API staff...");
                    PreparedStatement prepareStatement = connection.prepareStatement("select 1 from jobs limit 1");
                    prepareStatement.executeQuery();
                    LOGGER.info("The async REST API staff is already initialized in the auxiliary schema");
                } catch (Exception e) {
                    LOGGER.info("Async REST API staff DB initialization...");
                    populate(connection, "02-create-async.sql");
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Problems to initialize database with auxiliary schema", e);
        }
    }

    private static void populate(Connection connection, String name) {
        // Scripts are read from the classpath folder /db/, which must contain the named file.
        try(InputStream is = AuxiliaryDataSourceConfig.class.getResourceAsStream("/db/" + name)) {
            // Script text is decoded as ISO-8859-1, so each byte maps to exactly one character.
            String content = getFileText(is, "ISO-8859-1");
            DBPopulator.populate(connection, content);
        } catch (IOException e) {
            throw new RuntimeException("Problems to initialize by " + name, e);
        }
    }

    /**
     * Reads the whole stream as text; closing the reader also closes the stream, and an unknown
     * charset name raises an IOException.
     */
    public static String getFileText(InputStream inputStream, String charsetName) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader is = new InputStreamReader(inputStream, charsetName)) {
            // Reads 8192 chars at a time and appends only the count actually read, until read
            // returns -1 at the end of the stream.
            final char[] buffer = new char[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the URL's currentSchema parameter, or adds it; the other parameters stay.
     */
    public static String addSchemaToUrl(String url, String schema) {
        url = url.replaceAll("([?&])currentSchema=[^&]*&?", "$1").replaceAll("[?&]$", "");
        // The separator depends on whether any parameter remains: "…/db?ssl=true" gets
        // "&currentSchema=auxiliary", while a URL with no "?" such as "…/db" gets
        // "?currentSchema=auxiliary".
        return url + (url.contains("?") ? "&" : "?") + "currentSchema=" + schema;
    }

}
