/*
 * Read-only mapping of an interface address. The getters return its id, node id and IP address
 * string, and netInterface is joined through this row's interfaceid.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * An IP address of a network interface of a node (table net_interface_addr), registered by the
 * system core.
 */
public class NetInterfaceAddr {

    @Id(type = IdType.IDENTITY)
    protected Integer id;

    protected Integer nodeid;

    protected Integer interfaceid;

    /**
     * ipaddr is kept as text, unlike NetAddrRange, which stores addresses as numbers.
     */
    protected String ipaddr;

    @Assoc(fkHere = "interfaceid=id")
    private NetInterface netInterface;

    public Integer getId() {
        return id;
    }

    public Integer getNodeid() {
        return nodeid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public NetInterface getNetInterface() {
        return netInterface;
    }
}
