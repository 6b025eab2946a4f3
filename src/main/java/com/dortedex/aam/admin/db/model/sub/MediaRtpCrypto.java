package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpCryptoBase;

/**
 * An SRTP crypto suite of a virtual address, by priority (table media_rtp_crypto).
 */
public class MediaRtpCrypto extends MediaRtpCryptoBase {
}
