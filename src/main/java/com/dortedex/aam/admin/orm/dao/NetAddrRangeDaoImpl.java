/*
 * Saves and deletes single NetAddrRange rows through one plain relation, with DSConf supplied
 * through the constructor.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetAddrRange;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class NetAddrRangeDaoImpl implements NetAddrRangeDao {

    private final DSConf dsConf;
    Relation<NetAddrRange> relation = new Relation<>(NetAddrRange.class);

    public NetAddrRangeDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(NetAddrRange netAddrRange) {
        relation.save(dsConf, netAddrRange);
    }

    @Override
    public void delete(NetAddrRange netAddrRange) {
        // Deletes by the passed entity rather than by an id.
        relation.delete(dsConf, netAddrRange);
    }
}
