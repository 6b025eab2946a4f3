/*
 * Describes one address of a node's network interface through hand-written accessors: its own id,
 * the node id, the interface name and the IP address. Several objects may share nodeId and
 * interfaceName, one per address.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON model for an IP address of a network interface of a node.
 */
public class NetInterfaceAddrJson {

    @Schema(example = "3", description = "ID of the interface address, used as netInterfaceAddrId.")
    private Integer id;

    @Schema(example = "1", description = "ID of the node the interface belongs to.")
    private Integer nodeId;

    @Schema(example = "eth0", description = "Name of the network interface.")
    private String interfaceName;

    /**
     * Holds a single address string, so an interface with both an IPv4 and an IPv6 address needs
     * one object for each.
     */
    @Schema(example = "192.168.1.10", description = "IP address of the interface.")
    private String ipAddress;

    public Integer getId() {
        return id;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setNodeId(final Integer nodeId) {
        this.nodeId = nodeId;
    }

    public void setInterfaceName(final String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
