/*
 * Saves and deletes interface binds through one mapper relation on the injected data-source
 * configuration.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterfaceBind;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class NetIfaceBindDaoImpl implements NetIfaceBindDao {

    private final DSConf dsConf;
    private final Relation<NetInterfaceBind> relation = new Relation<>(NetInterfaceBind.class);

    public NetIfaceBindDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void saveNetInterfaceBind(NetInterfaceBind netInterfaceBind) {
        relation.save(dsConf, netInterfaceBind);
    }

    @Override
    public void deleteNetInterfaceBind(Integer objectId, Integer objectType, Integer addrTypeId) {
        // A row is removed only when object id, object type and address type id all match, so
        // binds of the same object to other address types stay. Map.of rejects nulls, so every
        // argument must be non-null.
        relation.deleteManyByFields(dsConf, Map.of("objectid", objectId, "objecttype", objectType, "addrtypeid", addrTypeId));
    }
}
