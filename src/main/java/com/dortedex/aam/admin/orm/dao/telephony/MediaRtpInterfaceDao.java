/*
 * Contract for finding the RTP interface of a virtual address that is bound to a given address
 * type and bind type, plus save and delete by id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpInterface;

import java.util.Optional;

/**
 * UDP port ranges of the RTP media (media_rtp_interface), found through their bind to an address
 * type (net_interface_bind).
 */
public interface MediaRtpInterfaceDao {

    /**
     * Empty when no interface of the address has a matching bind.
     */
    Optional<MediaRtpInterface> getMediaRtpInterfaceByVirtaddr(Integer virtaddr, Integer addrTypeId, int bindType);

    void saveMediaRtpInterface(MediaRtpInterface mediaRtpInterface);

    void deleteRtpInterface(Integer id);
}
