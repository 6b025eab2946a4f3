/*
 * Declares the primary database beans. These are a DataSource bound to the spring.datasource.*
 * properties and a DSConf with a PostgreSQL profile. Under sw_netspeaker it also adds a
 * named-parameter JDBC template and the "primaryTx" transaction manager. @Primary makes these the
 * ones chosen when an injection point names no qualifier, which keeps them apart from the
 * auxiliary beans. @EnableRetry switches on Spring Retry annotation processing.
 */
package cz.nn.configuration;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.dbprofile.PostgresDBProfile;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.retry.annotation.EnableRetry;

@Configuration
@EnableRetry
public class DataSourceConfig {

    /**
     * Spring binds every spring.datasource.* property onto the built DataSource's matching setters
     * after build() returns.
     */
    @ConfigurationProperties(prefix = "spring.datasource")
    @Bean
    @Primary
    public DataSource dataSource() {
        return DataSourceBuilder.create().build();
    }

    @Bean
    @Primary
    public DSConf publicDSConf(@Qualifier("dataSource") DataSource dataSource) {
        return new DSConf(dataSource, new PostgresDBProfile());
    }

    @Bean
    @Primary
    @DependsOn("dataSource")
    @ConditionalOnExpression("'${app.sw_profile}'.equals('sw_netspeaker')")
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
        return new NamedParameterJdbcTemplate(dataSource);
    }

    @Bean(name = "primaryTx")
    @Primary
    @ConditionalOnExpression("'${app.sw_profile}'.equals('sw_netspeaker')")
    public DataSourceTransactionManager primaryTx(@Qualifier("dataSource") DataSource datasource) {
        return new DataSourceTransactionManager(datasource);
    }
    
}
