/*
 * Manages NetInterfaceAddrAssign rows that link a node, an address type and an interface address
 * id. assign refuses a triple that is already present, then takes a new id from a database
 * sequence and inserts the row. unassign deletes by the same triple. The lookups filter by node,
 * optionally narrowed to one address type.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrAssign;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrAssignDaoImpl implements NetInterfaceAddrAssignDao {

    @Autowired
    private DSConf dsConf;
    private Relation<NetInterfaceAddrAssign> relation = new Relation<>(NetInterfaceAddrAssign.class);

    @Override
    public void assign(Integer addrTypeId, Integer interfaceId, Integer nodeId) {
        // Matching all three fields means the same interface can still be assigned to a different
        // address type or node. Map.of throws NullPointerException if any argument is null.
        final List<NetInterfaceAddrAssign> existingNetInterfaceAddrAssigns = relation.loadManyByFields(dsConf, Map.of(
            NetInterfaceAddrAssign.Fields.nodeid, nodeId,
            NetInterfaceAddrAssign.Fields.addrid, interfaceId,
            NetInterfaceAddrAssign.Fields.addrtypeid, addrTypeId
        ));
        // The conflict is raised as an AxisErrorException with HTTP 409 CONFLICT, naming the three
        // columns that clash.
        if(existingNetInterfaceAddrAssigns.size() > 0)
            throw new AxisErrorException(new AxisErrorResponse("nodeid,addrtypeid,addrid", HttpStatus.CONFLICT));

        // The id is drawn from the sequence before save, so save writes it explicitly; the long
        // value is narrowed with an int cast.
        long id = RsCommand.selectNextSequence(dsConf, "net_interface_addr_assign_id_seq");
        NetInterfaceAddrAssign netInterfaceAddrAssign = new NetInterfaceAddrAssign();
        netInterfaceAddrAssign.setAddrtypeid(addrTypeId);
        netInterfaceAddrAssign.setAddrid(interfaceId);
        netInterfaceAddrAssign.setNodeid(nodeId);
        netInterfaceAddrAssign.setId((int) id);
        relation.save(dsConf, netInterfaceAddrAssign);
    }

    @Override
    public void unassign(Integer addrTypeId, Integer interfaceId, Integer nodeId) {
        relation.deleteManyByFields(dsConf, Map.of(
            NetInterfaceAddrAssign.Fields.nodeid, nodeId,
            NetInterfaceAddrAssign.Fields.addrtypeid, addrTypeId,
            NetInterfaceAddrAssign.Fields.addrid, interfaceId
        ));
    }

    @Override
    public Optional<NetInterfaceAddrAssign> getAssignedInterface(Integer addrTypeId, Integer nodeId) {
        List<NetInterfaceAddrAssign> assigns = relation.loadManyByFields(dsConf, Map.of(
            NetInterfaceAddrAssign.Fields.addrtypeid, addrTypeId,
            NetInterfaceAddrAssign.Fields.nodeid, nodeId
        ));

        // Filters by address type and node only, so several interfaces could match;
        // NeedOneUtil.getOneOpt reduces the list to an Optional.
        return NeedOneUtil.getOneOpt(assigns, NetInterfaceAddrAssign.class);
    }

    @Override
    public List<NetInterfaceAddrAssign> getAssignedInterfaces(Integer nodeId) {
        return relation.loadManyByFields(dsConf, Map.of(
            NetInterfaceAddrAssign.Fields.nodeid, nodeId
        ));
    }
}
