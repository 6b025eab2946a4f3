/*
 * Builds PostgreSQL SQL text and doubles any embedded quote, so a name like a'b stays one token,
 * as in nextval('a''b').
 */
package cz.nn.nnmapper.dbprofile;

/**
 * The PostgreSQL dialect of the mapper.
 */
public class PostgresDBProfile {

    /**
     * Double-quotes an identifier, so column names such as type or key are safe.
     */
    public String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public String nextSequenceValue(String sequenceName) {
        return "select nextval(" + "'" + sequenceName.replace("'", "''") + "')";
    }

}
