/*
 * Executes a whole SQL script through one JDBC Statement and turns any SQLException into an
 * unchecked IllegalStateException that keeps the driver's message and cause.
 */
package cz.nn.util.dbpopulator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs a script of SQL statements on a connection.
 */
public class DBPopulator {

    /**
     * The whole script goes to the server as one simple query; the PostgreSQL driver splits it
     * into statements, honouring quotes, comments and dollar-quoted bodies.
     */
    public static void populate(Connection connection, String script) {
        // Try-with-resources closes only the statement; the connection stays open and remains the
        // caller's to close.
        try (Statement statement = connection.createStatement()) {
            statement.execute(script);
        } catch (SQLException e) {
            throw new IllegalStateException("Script failed: " + e.getMessage(), e);
        }
    }

}
