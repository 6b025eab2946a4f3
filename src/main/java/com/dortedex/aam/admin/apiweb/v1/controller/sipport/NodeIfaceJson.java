/*
 * Groups a node with the addresses of its interfaces, with Lombok accessors; the assigned address
 * is the entry of netInterfaces whose interfaceId equals selectedInterfaceId.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A node with its network interfaces and the one assigned to the media.
 */
@Getter
@Setter
public class NodeIfaceJson {
    @Schema(example = "1", description = "Node id")
    private Integer nodeId;
    @Schema(example = "node1", description = "Node name")
    private String nodeName;
    @Schema(example = "3", description = "Id of the assigned interface address, none when unassigned")
    private Integer selectedInterfaceId;
    /**
     * Not initialized, so it is null, not empty, when never set.
     */
    private List<NetInterfaceJson> netInterfaces;
}
