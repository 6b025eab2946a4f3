/*
 * Spring component that writes X509StoreReq records by passing them to a Relation built with
 * withNonInsertableNulls, using the injected DSConf.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509StoreReq;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509StoreReqDaoImpl implements X509StoreReqDao {

    private final DSConf dsConf;
    private final Relation<X509StoreReq> relation = new Relation<>(X509StoreReq.class).withNonInsertableNulls();

    public X509StoreReqDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void insert(X509StoreReq x509StoreReq) {
        // The insert contract is met by calling save, and the given object is handed to the
        // relation unchanged.
        relation.save(dsConf, x509StoreReq);
    }
}
