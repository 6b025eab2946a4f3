/*
 * Implements DataSource with nothing behind it: both getConnection overloads end in
 * SQLFeatureNotSupportedException, the log and timeout settings are ignored, and it wraps no other
 * object. A context can therefore create it and wire beans that take a DataSource, but any code
 * that actually opens a connection fails at once.
 */
package cz.nn.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * The data source of pure unit tests (profile "test"): it has no database behind it, so any
 * attempt to connect fails.
 */
public class FakeMockDatasource implements DataSource {

    @Override
    public Connection getConnection() throws SQLException {
        throw new SQLFeatureNotSupportedException("No database in pure unit tests");
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // Credentials are ignored; delegating keeps both overloads failing in the same way.
        return getConnection();
    }

    @Override
    public PrintWriter getLogWriter() {
        return null;
    }

    @Override
    public void setLogWriter(PrintWriter out) {
    }

    @Override
    public void setLoginTimeout(int seconds) {
    }

    @Override
    public int getLoginTimeout() {
        // Zero means no timeout, which fits a setter that stores nothing.
        return 0;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException("Not a wrapper");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }

}
