package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpCodec;

import java.util.List;

/**
 * Audio codecs (media_rtp_codec) of a virtual address, by priority.
 */
public interface MediaRtpCodecDao {

    /**
     * Most preferred (lowest priority number) first.
     */
    List<MediaRtpCodec> loadByVirtaddr(Integer virtaddr);

    /**
     * Deletes the rows of the virtual address and saves the given ones.
     */
    void replace(Integer virtaddr, List<MediaRtpCodec> rows);
}
