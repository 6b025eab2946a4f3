/*
 * Declares reads and writes of the network settings; ConfigServiceImpl uses the multicast range
 * methods for the public API.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.BonjourJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.HttpProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrAssignListJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrTypeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NodeInfoJson;

import java.util.List;

/**
 * Network settings: the nodes with their interface addresses assigned to address types, Bonjour,
 * the multicast range and the web access.
 */
public interface GlobalSettingsIFService {

    /**
     * Every node together with the address and address type pairs currently assigned to it.
     */
    List<NodeInfoJson> getNodes();

    /**
     * Makes the node's assignments those of the list; a pair given twice is a 409.
     */
    void assignInterfaces(int nodeId, NetInterfaceAddrAssignListJson netInterfaceAddrAssignListJson);

    /**
     * Assigns one address to the node under the PAGING address type.
     */
    void assignInterface(int nodeId, int netInterfaceAddrId);

    /**
     * Removes the node's PAGING assignment of that address.
     */
    void unassignInterface(int nodeId, int netInterfaceAddrId);

    /**
     * The addresses of the node, or of all nodes when nodeId is null.
     */
    List<NetInterfaceAddrJson> getNetInterfaceAddrs(Integer nodeId);

    /**
     * All address types, each with its implicit flag and type enum.
     */
    List<NetInterfaceAddrTypeJson> getNetInterfaceAddrTypes();

    BonjourJson getBonjourGlobal();

    void setBonjourGlobal(BonjourJson bonjourJson);

    /**
     * The ranges in text form, sorted by base address.
     */
    MCastRangeJson getMCastRange();

    /**
     * Replaces the multicast ranges; overlapping or malformed ranges are refused (400).
     */
    void setMCastRange(MCastRangeJson mCastRangeJson);

    /**
     * The web server's HTTP and HTTPS ports, its minimum TLS protocol and its certificate.
     */
    HttpProxyJson getWebAccess();

    /**
     * Changes only the dirty fields of the web access settings.
     */
    void updateWebAccess(HttpProxyJson httpProxyJson);
}
