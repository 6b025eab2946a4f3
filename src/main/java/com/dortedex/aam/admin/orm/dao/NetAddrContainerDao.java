/*
 * Contract for saving an address container and fetching the one container of a given owner type
 * and owner id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetAddrContainer;

/**
 * Address containers with their ranges. getNetAddrContainer needs exactly one container of the
 * owner.
 */
public interface NetAddrContainerDao {

    void saveNetAddrContainer(NetAddrContainer netAddrContainer);

    NetAddrContainer getNetAddrContainer(int netEAddrContainerOwnerType, Integer ownerId);
}
