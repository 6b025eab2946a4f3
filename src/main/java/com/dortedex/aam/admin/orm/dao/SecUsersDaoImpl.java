/*
 * Loads and saves users by id through one mapper relation on the injected data-source
 * configuration.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.SecUsers;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Repository;

@Repository
public class SecUsersDaoImpl implements SecUsersDao {

    private final DSConf dsConf;
    private final Relation<SecUsers> relation = new Relation<>(SecUsers.class);

    public SecUsersDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SecUsers getSecUser(Integer id) {
        // The id is the primary key of the users table.
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void saveSecUser(SecUsers secUser) {
        relation.save(dsConf, secUser);
    }
}
