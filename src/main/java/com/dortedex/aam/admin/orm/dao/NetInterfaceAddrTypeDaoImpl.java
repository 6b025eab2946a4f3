/*
 * Reads and writes NetInterfaceAddrType rows. Only the lookup by name is cached, in a synchronized
 * map keyed by the name string, while the id and enum lookups query the database on each call.
 * Entries stay cached until invalidateCache swaps in a fresh map; save and delete do not touch the
 * map.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrType;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrTypeDaoImpl implements NetInterfaceAddrTypeDao {

    @Autowired
    private DSConf dsConf;
    private final Relation<NetInterfaceAddrType> relation = new Relation<>(NetInterfaceAddrType.class);
    /**
     * Not final because invalidateCache replaces the whole map instead of clearing it.
     */
    private Map<String, NetInterfaceAddrType> netInterfaceAddrTypeMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(final String addrType) {
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeMap.get(addrType);
        if (netInterfaceAddrType == null) {
            List<NetInterfaceAddrType> types = relation.loadManyByFields(dsConf, Map.of("name", addrType));

            // Exactly one row must carry the name; duplicates or a missing row throw
            // IllegalStateException. Nothing is cached in either case, so a later call queries
            // again.
            if (types.size() > 1)
                throw new IllegalStateException("DB contains multiple addr types with the same name " + addrType);
            else if (types.size() == 0)
                throw new IllegalStateException("Missing addr type " + addrType);

            netInterfaceAddrType = types.get(0);
            netInterfaceAddrTypeMap.put(addrType, netInterfaceAddrType);
        }
        return netInterfaceAddrType;
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(NetEInterfaceAddrType type) {
        // Matches on the enum's code and is not cached; NeedOneUtil.getJustOne reduces the list to
        // one element.
        List<NetInterfaceAddrType> types = relation.loadManyByFields(dsConf, Map.of(NetInterfaceAddrType.Fields.type, type.getCode()));

        return NeedOneUtil.getJustOne(types, NetInterfaceAddrType.class);
    }

    @Override
    public List<NetInterfaceAddrType> loadAll() {
        return relation.loadManyAll(dsConf);
    }

    @Override
    public void saveNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType) {
        relation.save(dsConf, netInterfaceAddrType);
    }

    @Override
    public void deleteNetInterfaceAddrType(Integer id) {
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public void invalidateCache() {
        // After the map is replaced, the next lookup of any name goes back to the database.
        netInterfaceAddrTypeMap = Collections.synchronizedMap(new HashMap<>());
    }
}
