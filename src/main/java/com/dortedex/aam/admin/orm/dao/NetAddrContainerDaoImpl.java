/*
 * Loads a NetAddrContainer by owner type and owner id together with its NetAddrRange children, and
 * saves the container row. It keeps two relations: relation joins the ranges with orphan deletion
 * and is used for reading, while saveRelation has no joins and is used for writing.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetAddrContainer;
import com.dortedex.aam.admin.db.model.sub.NetAddrRange;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NetAddrContainerDaoImpl implements NetAddrContainerDao {

    @Autowired
    private DSConf dsConf;

    private Relation<NetAddrContainer> relation = new Relation<>(NetAddrContainer.class).withAlias("nac")
        .withJoins(
            new ToMany<>(NetAddrRange.class).withAlias("nar").withDeleteOrphan()
        );
    /**
     * Without joins, a save through this relation is not set up with the NetAddrRange join or its
     * orphan deletion.
     */
    private Relation<NetAddrContainer> saveRelation = new Relation<>(NetAddrContainer.class).withAlias("nac");

    @Override
    public void saveNetAddrContainer(NetAddrContainer netAddrContainer) {
        saveRelation.save(dsConf, netAddrContainer);
    }

    @Override
    public NetAddrContainer getNetAddrContainer(int netEAddrContainerOwnerType, Integer ownerId) {
        // The left join keeps a container that has no ranges. Map.of throws NullPointerException
        // if ownerId is null.
        List<NetAddrContainer> netAddrContainers = relation.selectMany(
            dsConf,
            "left join net_addr_range nar on nar.containerid = nac.id"
                + " where nac.ownertype = :ownertype and nac.ownerid = :ownerid",
            Map.of("ownertype", netEAddrContainerOwnerType, "ownerid", ownerId));
        // Exactly one container per owner pair is required; none and several both throw
        // IllegalArgumentException, with different messages.
        if(netAddrContainers.size() == 0) {
            throw new IllegalArgumentException("No predefined net_addr_container with ownerType " + netEAddrContainerOwnerType + " and ownerId " + ownerId + " found");
        } else if(netAddrContainers.size() > 1) {
            throw new IllegalArgumentException("Multiple ambigious net_addr_container with ownerType " + netEAddrContainerOwnerType + " and ownerId " + ownerId + " found");
        }
        return netAddrContainers.get(0);
    }
}
