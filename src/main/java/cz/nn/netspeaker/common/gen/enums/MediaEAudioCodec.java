/*
 * Enum of RTP audio codecs; each offered codec is stored by its code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Audio codec offered by a SIP server for RTP media (media_rtp_codec.codec).
 */
public enum MediaEAudioCodec implements HasCode {

    /**
     * PCMU and PCMA are the G.711 mu-law and A-law codecs.
     */
    PCMU(0),
    PCMA(1),
    G722(2),
    OPUS(3),
    L16(4),
    ;

    private final int code;

    MediaEAudioCodec(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
