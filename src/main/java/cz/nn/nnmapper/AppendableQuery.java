/*
 * Builds a query string and its named parameter map step by step. The flag containsWhere records
 * whether a where clause is present, so appendCondition adds "where" the first time and "and"
 * after that. The appendSuffix methods add trailing text. Constructors copy the given parameter
 * map, so later putAll calls do not change the caller's map, but getQueryParameters returns the
 * live internal map.
 */
package cz.nn.nnmapper;

import cz.nn.common.enums.CcEBas;

import java.util.HashMap;
import java.util.Map;

public class AppendableQuery implements Query {

    private String queryString = "";
    private Map<String, Object> queryParameters = new HashMap<>();
    private boolean containsWhere;

    public AppendableQuery() {
    }

    public AppendableQuery(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Pass containsWhere as true when queryString already holds a where clause, so that later
     * conditions are joined with "and".
     */
    public AppendableQuery(String queryString, Map<String, Object> queryParameters, boolean containsWhere) {
        this.queryString = queryString;
        this.queryParameters = new HashMap<>(queryParameters);
        this.containsWhere = containsWhere;
    }

    /**
     * containsWhere stays false here, so the first appendCondition adds "where" even if
     * queryString already has one.
     */
    public AppendableQuery(String queryString, Map<String, Object> queryParameters) {
        this.queryString = queryString;
        this.queryParameters = new HashMap<>(queryParameters);
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    @Override
    public Map<String, Object> getQueryParameters() {
        return queryParameters;
    }

    public void appendCondition(String condition, Map<String, Object> queryParameters) {
        // A space is added only when the text ends in a non-whitespace character, for example
        // "select x from T" plus "a = :a" gives "select x from T where a = :a", and a second call
        // with "b = :b" adds " and b = :b".
        if (queryString != null && queryString.length() > 0 && !Character.isWhitespace(queryString.charAt(queryString.length() - 1))) {
            queryString += " ";
        }
        if (containsWhere) {
            queryString += "and ";
        } else {
            queryString += "where ";
            containsWhere = true;
        }
        queryString += condition;
        this.queryParameters.putAll(queryParameters);

        CcEBas.ALL.getCode();
    }

    public void appendSuffix(String suffix, Map<String, Object> queryParameters) {
        // A space always comes before the suffix, even when queryString is empty or already ends
        // in whitespace.
        queryString += " " + suffix;
        this.queryParameters.putAll(queryParameters);
    }

    public void appendSuffix(String suffix) {
        queryString += " " + suffix;
    }

}
