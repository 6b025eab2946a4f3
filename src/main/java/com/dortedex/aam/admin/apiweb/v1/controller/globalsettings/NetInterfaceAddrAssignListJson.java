/*
 * Wraps a list of address-to-type assignments under the single key netInterfaceAddrList, so the
 * body is a JSON object rather than a bare array. The list is stored and returned by reference,
 * and it is null when the key is absent.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class NetInterfaceAddrAssignListJson {

    public List<NetInterfaceAddrAssignJson> getNetInterfaceAddrList() {
        return netInterfaceAddrList;
    }

    public void setNetInterfaceAddrList(final List<NetInterfaceAddrAssignJson> netInterfaceAddrList) {
        this.netInterfaceAddrList = netInterfaceAddrList;
    }

    // list of NetInterfaceAddrAssignJsons
    @Schema(example = "{ netInterfaceAddrId: 1, netInterfaceAddrTypeId: 1}",
            description = "List of assigned addresses with interface type." )
    private List<NetInterfaceAddrAssignJson> netInterfaceAddrList;
}
