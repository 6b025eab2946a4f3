/*
 * Declares loading NetInterfaceAddrType by id, by name or by the generated enum type, listing,
 * saving and deleting them, and clearing a cache.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrType;

import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import java.util.List;

public interface NetInterfaceAddrTypeDao {

    NetInterfaceAddrType getNetInterfaceAddrType(Integer id);
    NetInterfaceAddrType getNetInterfaceAddrType(String name);
    NetInterfaceAddrType getNetInterfaceAddrType(NetEInterfaceAddrType type);
    List<NetInterfaceAddrType> loadAll();
    void saveNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType);
    void deleteNetInterfaceAddrType(Integer id);
    void invalidateCache();
}
