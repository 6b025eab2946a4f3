/*
 * Declares how the admin layer reads a logical address type and assigns an interface address to it
 * on a node, or removes one.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrTypeJson;

import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

/**
 * Logical address types and the interface addresses of the nodes assigned to them.
 */
public interface NetInterfaceService {

    NetInterfaceAddrTypeJson getNetInterfaceAddrType(NetEInterfaceAddrType addrType);

    /**
     * Assigns the interface address to the type on the node; an assignment that exists is a 409.
     */
    void assignInterface(NetEInterfaceAddrType addrType, Integer interfaceId, Integer nodeId);

    /**
     * Takes the same type, interface and node triple as assignInterface.
     */
    void unassignInterface(NetEInterfaceAddrType addrType, Integer interfaceId, Integer nodeId);
}
