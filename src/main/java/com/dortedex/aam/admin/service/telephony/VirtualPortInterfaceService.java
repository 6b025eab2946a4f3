/*
 * Declares the operations on one virtual address's RTP media settings: set or delete its port
 * range, read it, and list the node interfaces it may use. Every call is keyed by virtaddr alone.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NodeIfaceJson;

import java.util.List;

/**
 * The UDP port range of the RTP media of a virtual address (a SIP server), and the nodes'
 * interfaces the media can use.
 */
public interface VirtualPortInterfaceService {

    void setRtpInterface(Integer virtaddr, MediaRtpInterfaceJson mediaRtpInterfaceJson);

    void deleteRtpInterface(Integer virtaddr);

    /**
     * Creates the interface with the default range when there is none.
     */
    MediaRtpInterfaceJson getRtpInterface(Integer virtaddr);

    List<NodeIfaceJson> getNodesIface(Integer virtaddr);
}
