/*
 * Spring component that answers X509MasterPublicKeyDao.get through a Relation over
 * X509MasterPublicKey, built with withNonInsertableNulls and used with the injected DSConf.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509MasterPublicKey;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509MasterPublicKeyDaoImpl implements X509MasterPublicKeyDao {

    private final DSConf dsConf;
    private final Relation<X509MasterPublicKey> relation = new Relation<>(X509MasterPublicKey.class).withNonInsertableNulls();

    public X509MasterPublicKeyDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509MasterPublicKey get(int id) {
        // The int id is boxed when passed on; this DAO offers only this read and no write
        // operation.
        return relation.loadOneById(dsConf, id);
    }
}
