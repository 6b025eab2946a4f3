/*
 * Loads, saves and deletes CCT users by primary key through one mapper relation on the injected
 * data-source configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctUsers;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Repository;

@Repository
public class CctUserDaoImpl implements CctUserDao {

    private final DSConf dsConf;
    private final Relation<CctUsers> relation = new Relation<>(CctUsers.class);

    public CctUserDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public CctUsers loadById(Integer id) {
        // The id is the primary key of the users table.
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void saveCctUser(CctUsers cctUser) {
        relation.save(dsConf, cctUser);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
