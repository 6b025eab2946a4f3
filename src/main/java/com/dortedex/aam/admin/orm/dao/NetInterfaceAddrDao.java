/*
 * Contract for reading interface addresses, either those of one node or all of them.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddr;

import java.util.List;

/**
 * Interface addresses of the nodes (net_interface_addr), each with its interface.
 */
public interface NetInterfaceAddrDao {

    List<NetInterfaceAddr> getNetInterfaces(int nodeId);

    List<NetInterfaceAddr> getAll();
}
