/*
 * Resolves the NetEInterfaceAddrType enum to its stored type row and passes that row's id to the
 * assignment DAO. Each call runs in its own transaction.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrTypeJson;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrType;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrAssignDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrTypeDao;

import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class NetInterfaceServiceImpl implements NetInterfaceService {

    /**
     * Turns an enum value into its stored type row, and every method reads through it first.
     */
    private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
    /**
     * Stores the links between a type id, an interface and a node; assign and unassign are passed
     * to it unchanged.
     */
    private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;

    public NetInterfaceServiceImpl(NetInterfaceAddrTypeDao netInterfaceAddrTypeDao,
                                   NetInterfaceAddrAssignDao netInterfaceAddrAssignDao) {
        this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
        this.netInterfaceAddrAssignDao = netInterfaceAddrAssignDao;
    }

    @Override
    public NetInterfaceAddrTypeJson getNetInterfaceAddrType(NetEInterfaceAddrType addrType) {
        NetInterfaceAddrType type = netInterfaceAddrTypeDao.getNetInterfaceAddrType(addrType);
        // The enum passed in is copied into the JSON rather than read from the row, and a null
        // implicit flag becomes false.
        return new NetInterfaceAddrTypeJson(type.getId(), type.getName(), Boolean.TRUE.equals(type.getImplicit()), addrType);
    }

    @Override
    public void assignInterface(NetEInterfaceAddrType addrType, Integer interfaceId, Integer nodeId) {
        // The assignment stores the type row's id, not the enum code.
        netInterfaceAddrAssignDao.assign(netInterfaceAddrTypeDao.getNetInterfaceAddrType(addrType).getId(), interfaceId, nodeId);
    }

    @Override
    public void unassignInterface(NetEInterfaceAddrType addrType, Integer interfaceId, Integer nodeId) {
        netInterfaceAddrAssignDao.unassign(netInterfaceAddrTypeDao.getNetInterfaceAddrType(addrType).getId(), interfaceId, nodeId);
    }
}
