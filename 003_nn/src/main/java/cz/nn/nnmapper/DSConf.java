package cz.nn.nnmapper;

import cz.nn.nnmapper.dbprofile.PostgresDBProfile;

import javax.sql.DataSource;

/**
 * A data source for the mapper, with the database profile whose SQL dialect it speaks. Without a
 * profile (pure unit tests) nothing touches the database.
 */
public class DSConf {

    private final DataSource dataSource;
    private final PostgresDBProfile dbProfile;

    public DSConf(DataSource dataSource) {
        this(dataSource, null);
    }

    public DSConf(DataSource dataSource, PostgresDBProfile dbProfile) {
        this.dataSource = dataSource;
        this.dbProfile = dbProfile;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public PostgresDBProfile getDbProfile() {
        return dbProfile;
    }

}
