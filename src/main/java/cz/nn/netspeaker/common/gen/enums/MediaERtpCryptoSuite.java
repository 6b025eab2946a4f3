/*
 * Enum of SRTP crypto suites with stored codes 0 to 3.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * SRTP crypto suite offered by a SIP server for RTP media (media_rtp_crypto.suite).
 */
public enum MediaERtpCryptoSuite implements HasCode {

    /**
     * Each name gives the AES key size, 128 or 256 bits, and then the HMAC-SHA1 tag length, 80 or
     * 32 bits.
     */
    AES_CM_128_HMAC_SHA1_80(0),
    AES_CM_128_HMAC_SHA1_32(1),
    AES_256_CM_HMAC_SHA1_80(2),
    AES_256_CM_HMAC_SHA1_32(3),
    ;

    private final int code;

    MediaERtpCryptoSuite(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
