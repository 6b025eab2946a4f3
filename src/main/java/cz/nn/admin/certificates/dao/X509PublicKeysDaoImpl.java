/*
 * Spring component that reads X509PublicKeys by id, handing each lookup to a Relation built with
 * withNonInsertableNulls and the injected DSConf.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509PublicKeys;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509PublicKeysDaoImpl implements X509PublicKeysDao {

    private final DSConf dsConf;
    /**
     * Created once per component instance and shared by every get call.
     */
    private final Relation<X509PublicKeys> relation = new Relation<>(X509PublicKeys.class).withNonInsertableNulls();

    public X509PublicKeysDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509PublicKeys get(int id) {
        return relation.loadOneById(dsConf, id);
    }
}
