/*
 * Runs free statements through the data source's NamedParameterJdbcTemplate, and reads the next
 * value of a sequence using the SQL the profile builds.
 */
package cz.nn.nnmapper;

import java.util.Map;

/**
 * Statements outside of any relation.
 */
public final class RsCommand {

    private RsCommand() {
    }

    public static void execute(DSConf dsConf, String sql) {
        execute(dsConf, sql, Map.of());
    }

    /**
     * Runs a statement with :name parameters; collection values expand to a list.
     */
    public static void execute(DSConf dsConf, String sql, Map<String, ?> params) {
        dsConf.jdbc().update(sql, params);
    }

    public static long selectNextSequence(DSConf dsConf, String sequenceName) {
        // There are no parameters, so the plain JdbcTemplate underneath runs the statement.
        return dsConf.jdbc().getJdbcTemplate().queryForObject(dsConf.profile().nextSequenceValue(sequenceName), Long.class);
    }

}
