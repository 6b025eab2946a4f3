/*
 * Spring component implementing X509CertsDao, with each method handing off to a single Relation
 * over X509Certs and the injected DSConf.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509Certs;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class X509CertsDaoImpl implements X509CertsDao {

    private Relation<X509Certs> relation = new Relation<>(X509Certs.class);

    private final DSConf dsConf;

    public X509CertsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509Certs get(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void delete(Integer id) {
        // The delete call is given a fresh X509Certs that carries only the id, with every other
        // field left null.
        X509Certs toDel = new X509Certs();
        toDel.setId(id);
        relation.delete(dsConf, toDel);
    }

    @Override
    public List<X509Certs> findByIssuerId(Integer issuerid) {
        // Matches on the issuerid field. Map.of rejects null values, so a null issuerid throws
        // NullPointerException before the relation is called.
        return relation.loadManyByFields(dsConf, Map.of("issuerid", issuerid));
    }

    @Override
    public List<X509Certs> getAll() {
        return relation.loadManyAll(dsConf);
    }
}
