/*
 * Carries a node's id, name and address assignments, reusing NetInterfaceAddrAssignJson for each
 * list entry. The id is a primitive int, so it reads as 0 when not set, while the name and list
 * stay null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import java.util.List;

/// Basic node information - name, id, possible network interface address.
public class NodeInfoJson {

    private int id;
    private String name;
    private List<NetInterfaceAddrAssignJson> netInterfaceAddrList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<NetInterfaceAddrAssignJson> getNetInterfaceAddrList() {
        return netInterfaceAddrList;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNetInterfaceAddrList(final List<NetInterfaceAddrAssignJson> netInterfaceAddrList) {
        this.netInterfaceAddrList = netInterfaceAddrList;
    }
}
