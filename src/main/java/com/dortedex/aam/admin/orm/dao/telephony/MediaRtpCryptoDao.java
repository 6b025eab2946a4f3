package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpCrypto;

import java.util.List;

/**
 * SRTP crypto suites (media_rtp_crypto) of a virtual address, by priority.
 */
public interface MediaRtpCryptoDao {

    /**
     * Most preferred (lowest priority number) first.
     */
    List<MediaRtpCrypto> loadByVirtaddr(Integer virtaddr);

    /**
     * Deletes the rows of the virtual address and saves the given ones.
     */
    void replace(Integer virtaddr, List<MediaRtpCrypto> rows);
}
