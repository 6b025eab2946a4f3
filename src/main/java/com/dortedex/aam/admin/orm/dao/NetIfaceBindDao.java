/*
 * Contract for saving object-to-address-type binds and removing them by object and address type.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterfaceBind;

/**
 * Binds of objects to interface address types (net_interface_bind).
 */
public interface NetIfaceBindDao {

    void saveNetInterfaceBind(NetInterfaceBind netInterfaceBind);

    void deleteNetInterfaceBind(Integer objectId, Integer objectType, Integer addrTypeId);
}
