/*
 * Maps each media outcome, from the success states to specific failures, to a fixed int code
 * through getCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Media result of a library item (aam_library_item.result_id when result_type is MEDIA). OK, PLAYING
 * and BUFFERING are successes; every other code is a failure.
 */
public enum MediaEResult implements HasCode {

    /**
     * The three success codes are 0, 1 and 2, so under the stated rule any code above 2 is a
     * failure.
     */
    OK(0),
    PLAYING(1),
    BUFFERING(2),
    /**
     * Codes 3 to 10 reject a stream's format or clock settings. The higher codes cover protocol,
     * file, playlist, address and HTTP failures.
     */
    UNSUPPORTED_CODING(3),
    UNSUPPORTED_CHANNEL_LAYOUT(4),
    UNSUPPORTED_SAMPLE_RATE(5),
    UNSUPPORTED_SAMPLE_FORMAT(6),
    UNSUPPORTED_PROTOCOL(7),
    UNSUPPORTED_FRAME_SIZE(8),
    UNSUPPORTED_CLOCK_SOURCE(9),
    UNSUPPORTED_CLOCK_MODE(10),
    INVALID_STREAM_PAYLOAD_TYPE(11),
    HTTP_INVALID_CONTENT_TYPE(12),
    UNSUPPORTED_ENCRYPTION(13),
    FILE_DOES_NOT_EXIST(14),
    PLAYLIST_PARSE_ERROR(15),
    TRANSPORT_FAILED(16),
    DECODER_ALLOC_ERROR(17),
    UNEXPECTED_PLAYLIST_END(18),
    HTTP_NO_OTHER_PLAYLIST(19),
    UNRESOLVED_URL(20),
    INVALID_STREAM_ADDR(21),
    HTTP_INVALID_URL(22),
    KEEP_ALIVE_ERROR(23),
    TIME_SHIFT_ERROR(24),
    STREAM_ADDR_EXHAUSTED(25),
    HTTP_MISSING_HEADER_FIELD(26),
    HTTP_PARSE_ERROR(27),
    ;

    /**
     * The codes run without gaps from 0 to 27, so a stored value outside that range matches no
     * constant.
     */
    private final int code;

    MediaEResult(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
