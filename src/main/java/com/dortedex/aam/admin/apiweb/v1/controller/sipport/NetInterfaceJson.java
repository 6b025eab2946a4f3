/*
 * Describes one address of a node's network interface, with Lombok-generated accessors; its
 * interfaceId is the value NodeIfaceJson.selectedInterfaceId holds when this address is assigned
 * to the media.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * An address of a network interface of a node.
 */
@Getter
@Setter
public class NetInterfaceJson {
    @Schema(example = "3", description = "Interface address id")
    private Integer interfaceId;
    @Schema(example = "192.0.2.10", description = "IP address")
    private String ipAddress;
    @Schema(example = "eth0", description = "Interface name")
    private String name;
}
