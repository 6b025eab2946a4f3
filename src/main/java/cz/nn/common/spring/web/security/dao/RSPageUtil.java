/*
 * Static helper with no state that pages mapped relations for the security DAOs.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public final class RSPageUtil {

    private RSPageUtil() {
    }

    /**
     * One page of the relation's roots that the query finds, with their joins, and the number of
     * them all. The query's SQL names the root by rootAlias; the pageable's sort properties are
     * fields of the root.
     */
    public static <T> Page<T> selectPagedResult(DSConf dsConf, Relation<T> relation, Pageable pageable, SimpleQuery query, String rootAlias) {
        // Binds the relation to rootAlias before selectPage, so that both the page query and the
        // count use the same root name as the query's SQL. All paging work is delegated.
        return relation.withAlias(rootAlias).selectPage(dsConf, query, pageable);
    }

}
