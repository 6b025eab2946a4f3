/*
 * Spring component that reads X509StoreReqResult records by id through a Relation built with
 * withNonInsertableNulls and the injected DSConf.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509StoreReqResult;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509StoreReqResultDaoImpl implements X509StoreReqResultDao {

    private final DSConf dsConf;
    private final Relation<X509StoreReqResult> relation = new Relation<>(X509StoreReqResult.class).withNonInsertableNulls();

    public X509StoreReqResultDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509StoreReqResult get(Integer id) {
        // The Integer id is forwarded unchanged, null included, so what happens with a null key is
        // up to loadOneById.
        return relation.loadOneById(dsConf, id);
    }
}
