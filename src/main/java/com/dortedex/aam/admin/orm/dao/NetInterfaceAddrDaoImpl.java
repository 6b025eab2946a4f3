/*
 * Loads interface addresses together with their interface through one joined relation. Both
 * queries sort by id, so callers get a stable order.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterface;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddr;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToOne;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class NetInterfaceAddrDaoImpl implements NetInterfaceAddrDao {

    private final DSConf dsConf;
    /**
     * The ToOne join fills each address with its NetInterface in the same load.
     */
    private final Relation<NetInterfaceAddr> relation = new Relation<>(NetInterfaceAddr.class)
        .withJoins(new ToOne<>(NetInterface.class));

    public NetInterfaceAddrDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<NetInterfaceAddr> getNetInterfaces(int nodeId) {
        // A node with no addresses gives an empty list.
        return relation.loadMany(dsConf, new SimpleQuery("where nodeid = :nodeId order by id", Map.of("nodeId", nodeId)));
    }

    @Override
    public List<NetInterfaceAddr> getAll() {
        // An empty parameter map, because the query has no placeholders.
        return relation.loadMany(dsConf, new SimpleQuery("order by id", Map.of()));
    }
}
