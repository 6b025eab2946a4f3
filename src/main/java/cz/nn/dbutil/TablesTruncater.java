package cz.nn.dbutil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.function.Function;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Before truncating, it disables all triggers (including constraint triggers), makes delete, and then enables all triggers back</p>
 */
public class TablesTruncater {

    private static final Logger LOGGER = LoggerFactory.getLogger(TablesTruncater.class);
    /**
     * table_schema is matched exactly as stored, so the schema name is case sensitive.
     */
    private static final String LIST_TABLES = "select * from information_schema.tables where table_schema=?";

    /**
     * The default truncates every table. The decider gets the bare table name and returns true to
     * include it.
     */
    private Function<String, Boolean> truncateDecider = t -> true;
    private DataSource dataSource;

    public TablesTruncater(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void truncate(String schema) {
        LOGGER.info("Truncating tables in schema {}...", schema);
        try (Connection connection = dataSource.getConnection()) {
            PreparedStatement prepareStatement = connection.prepareStatement(LIST_TABLES);
            prepareStatement.setString(1, schema);
            ArrayList<String> tables = new ArrayList<>();
            ResultSet resultSet = prepareStatement.executeQuery();
            while (resultSet.next()) {
                String tableName = resultSet.getString("table_name");
                // Views are listed too; they hold no rows of their own and have no triggers to
                // switch, so only base tables are taken.
                if ("BASE TABLE".equals(resultSet.getString("table_type")) && truncateDecider.apply(tableName)) {
                    tables.add(tableName);
                }
            }
            resultSet.close();
            // All triggers are disabled before any delete. Foreign key constraint triggers then
            // cannot reject deletes, whatever order the tables come in. On PostgreSQL, disabling
            // these system triggers needs superuser rights. They are enabled again also when a
            // statement fails.
            try {
                for (String table : tables) {
                    Statement createStatement = connection.createStatement();
                    createStatement.execute("ALTER TABLE " + quoteIdentifier(schema) + "." + quoteIdentifier(table) + " DISABLE TRIGGER ALL");
                }
                for (String table : tables) {
                    LOGGER.trace("Truncating {}", table);
                    Statement createStatement = connection.createStatement();
                    // Rows are removed with DELETE, not TRUNCATE. User delete triggers are skipped
                    // too, since they are disabled.
                    createStatement.execute("DELETE FROM " + quoteIdentifier(schema) + "." + quoteIdentifier(table));
                }
            } finally {
                for (String table : tables) {
                    Statement createStatement = connection.createStatement();
                    createStatement.execute("ALTER TABLE " + quoteIdentifier(schema) + "." + quoteIdentifier(table) + " ENABLE TRIGGER ALL");
                }
            }

        } catch (SQLException e) {
            throw new RuntimeException("Unable to truncate tables", e);
        }
        LOGGER.info("Truncating finished");
    }

    // Names come exactly as stored in information_schema, so they are quoted as SQL identifiers
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    public void setTruncateDecider(Function<String, Boolean> truncateDecider) {
        this.truncateDecider = truncateDecider;
    }

}
