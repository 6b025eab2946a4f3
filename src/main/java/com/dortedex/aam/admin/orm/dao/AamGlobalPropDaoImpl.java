/*
 * Reads and saves the settings row through one relation aliased g, which get's ordering clause
 * refers to.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamGlobalPropDaoImpl implements AamGlobalPropDao {

    private final DSConf dsConf;
    private final Relation<AamGlobalProp> relation = new Relation<>(AamGlobalProp.class).withAlias("g");

    public AamGlobalPropDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamGlobalProp get() {
        // If several rows exist, the lowest id wins. Limit 1 caps the result at one row for
        // selectOne.
        return relation.selectOne(dsConf, "order by g.id limit 1", Map.of());
    }

    @Override
    public void save(AamGlobalProp aamGlobalProp) {
        relation.save(dsConf, aamGlobalProp);
    }
}
