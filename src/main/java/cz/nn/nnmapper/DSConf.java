/*
 * Pairs a DataSource with the SQL dialect profile that Relation and RsCommand use for every
 * statement. The NamedParameterJdbcTemplate is built on the first jdbc() call and then reused.
 * When no profile was given, profile() falls back to one shared PostgresDBProfile.
 */
package cz.nn.nnmapper;

import cz.nn.nnmapper.dbprofile.PostgresDBProfile;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * A data source for the mapper, with the database profile whose SQL dialect it speaks. Without a
 * profile (pure unit tests) nothing touches the database.
 */
public class DSConf {

    private static final PostgresDBProfile DEFAULT_PROFILE = new PostgresDBProfile();

    private final DataSource dataSource;
    private final PostgresDBProfile dbProfile;
    /**
     * volatile so that a template built by one thread is seen fully built by the others.
     */
    private volatile NamedParameterJdbcTemplate jdbc;

    public DSConf(DataSource dataSource) {
        this(dataSource, null);
    }

    public DSConf(DataSource dataSource, PostgresDBProfile dbProfile) {
        this.dataSource = dataSource;
        this.dbProfile = dbProfile;
    }

    /**
     * Created on first use; its connections take part in the current Spring transaction.
     */
    NamedParameterJdbcTemplate jdbc() {
        if (jdbc == null) {
            jdbc = new NamedParameterJdbcTemplate(dataSource);
        }
        return jdbc;
    }

    PostgresDBProfile profile() {
        return dbProfile != null ? dbProfile : DEFAULT_PROFILE;
    }

}
