/*
 * Links one network interface address, by id, to an address type, by id, as a request or response
 * item. Both ids are Integer, so an absent key stays null rather than becoming 0. The no-argument
 * constructor serves setter-based binding, and the annotated constructor serves argument-based
 * creation.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import java.beans.ConstructorProperties;

public class NetInterfaceAddrAssignJson {

    public Integer getNetInterfaceAddrId() {
        return netInterfaceAddrId;
    }

    public Integer getNetInterfaceAddrTypeId() {
        return netInterfaceAddrTypeId;
    }

    public void setNetInterfaceAddrId(final Integer netInterfaceAddrId) {
        this.netInterfaceAddrId = netInterfaceAddrId;
    }

    public void setNetInterfaceAddrTypeId(final Integer netInterfaceAddrTypeId) {
        this.netInterfaceAddrTypeId = netInterfaceAddrTypeId;
    }

    public NetInterfaceAddrAssignJson() {
    }

    @ConstructorProperties({"netInterfaceAddrId", "netInterfaceAddrTypeId"})
    public NetInterfaceAddrAssignJson(final Integer netInterfaceAddrId, final Integer netInterfaceAddrTypeId) {
        this.netInterfaceAddrId = netInterfaceAddrId;
        this.netInterfaceAddrTypeId = netInterfaceAddrTypeId;
    }

    //ID of netInterfaceAddr as obtained by API /webapi/v1/network/netInterfaceAddrs
    @Schema(description = "ID of network interface as obtained by /webapi/v1/network/netInterfaceAddrs")
    private Integer netInterfaceAddrId;
    //ID of netInterfaceAddrType as obtained by /webapi/v1/network/netInterfaceAddrTypes
    @Schema(description = "ID of network interface type as obtained by /webapi/v1/network/netInterfaceAddrTypes")
    private Integer netInterfaceAddrTypeId;
}
