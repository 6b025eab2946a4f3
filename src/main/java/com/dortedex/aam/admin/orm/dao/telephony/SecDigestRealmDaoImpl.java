/*
 * Loads, saves and deletes digest realms by primary key through one mapper relation on the
 * injected data-source configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SecDigestRealms;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Repository;

@Repository
public class SecDigestRealmDaoImpl implements SecDigestRealmDao {

    private final DSConf dsConf;
    private final Relation<SecDigestRealms> relation = new Relation<>(SecDigestRealms.class);

    public SecDigestRealmDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SecDigestRealms load(Integer id) {
        // The id is the realm's primary key.
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(SecDigestRealms secDigestRealms) {
        relation.save(dsConf, secDigestRealms);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
