/*
 * Reads all nodes through one relation aliased n.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfInstances;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DbItfInstancesDaoImpl implements DbItfInstancesDao {

    private final DSConf dsConf;
    private final Relation<DbItfInstances> relation = new Relation<>(DbItfInstances.class).withAlias("n");

    public DbItfInstancesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<DbItfInstances> getAll() {
        // The alias lets the ordering clause name n.id, so the result is every row in ascending id
        // order.
        return relation.selectMany(dsConf, "order by n.id");
    }
}
