/*
 * Contract that Relation uses for every SQL suffix and its parameter values; SimpleQuery
 * implements it.
 */
package cz.nn.nnmapper;

import java.util.Map;

/**
 * The SQL that follows "from &lt;table&gt; &lt;alias&gt;" in a relation's query (joins, where, order by),
 * with the values of its :name parameters.
 */
public interface Query {

    String getQueryString();

    Map<String, Object> getQueryParameters();

}
