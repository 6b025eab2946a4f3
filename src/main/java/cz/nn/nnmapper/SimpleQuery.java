/*
 * Holds a query suffix with its own copy of the parameters; the second constructor chains onto a
 * base query without changing the base.
 */
package cz.nn.nnmapper;

import java.util.HashMap;
import java.util.Map;

public class SimpleQuery implements Query {

    private final String queryString;
    private final Map<String, Object> queryParameters;

    public SimpleQuery(String queryString, Map<String, ?> queryParameters) {
        this.queryString = queryString;
        // Copied, so later changes to the caller's map do not leak in; getQueryParameters returns
        // this map itself.
        this.queryParameters = new HashMap<>(queryParameters);
    }

    /**
     * The SQL of base followed by appendSql, with the parameters of base and these (which win).
     */
    public SimpleQuery(SimpleQuery base, String appendSql, Map<String, ?> queryParameters) {
        // Plain concatenation, so appendSql needs its own leading space, as in " and a.y = :y".
        this(base.queryString + appendSql, base.queryParameters);
        this.queryParameters.putAll(queryParameters);
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    @Override
    public Map<String, Object> getQueryParameters() {
        return queryParameters;
    }

}
