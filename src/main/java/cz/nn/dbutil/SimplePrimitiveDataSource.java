/*
 * Thin subclass that only fixes the constructor to a URL, user name and password.
 */
package cz.nn.dbutil;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * A data source without a pool: every connection is a new one from the JDBC driver.
 */
public class SimplePrimitiveDataSource extends DriverManagerDataSource {

    public SimplePrimitiveDataSource(String url, String username, String password) {
        // Each getConnection opens a new driver connection, which the caller must close.
        super(url, username, password);
    }

}
