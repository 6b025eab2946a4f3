/*
 * Groups the many detailed MediaEResult codes into a few coarse statuses. Each constant holds the
 * list of raw codes it covers. valueOf turns one raw code into the matching group and falls back
 * to UNKNOWN for codes that no group lists.
 */
package com.dortedex.aam.admin.enums;

import cz.nn.netspeaker.common.gen.enums.MediaEResult;

import java.util.List;

public enum AamMediaResultStatus implements AamResultStatus {

    /**
     * The empty list means the lookup loop never matches UNKNOWN, so it is reached only through
     * the fallback in valueOf.
     */
    UNKNOWN(List.of()),
    /**
     * Playing and buffering count as success alongside plain OK, so a media stream that is still
     * starting is not reported as failing.
     */
    OK(List.of(MediaEResult.OK.getCode(), MediaEResult.PLAYING.getCode(), MediaEResult.BUFFERING.getCode())),
    UNSUPPORTED_MEDIA_TYPE(List.of(
            MediaEResult.UNSUPPORTED_CODING.getCode(),
            MediaEResult.UNSUPPORTED_CHANNEL_LAYOUT.getCode(),
            MediaEResult.UNSUPPORTED_SAMPLE_RATE.getCode(),
            MediaEResult.UNSUPPORTED_SAMPLE_FORMAT.getCode(),
            MediaEResult.UNSUPPORTED_PROTOCOL.getCode(),
            MediaEResult.UNSUPPORTED_FRAME_SIZE.getCode(),
            MediaEResult.UNSUPPORTED_CLOCK_SOURCE.getCode(),
            MediaEResult.UNSUPPORTED_CLOCK_MODE.getCode(),
            MediaEResult.INVALID_STREAM_PAYLOAD_TYPE.getCode(),
            MediaEResult.HTTP_INVALID_CONTENT_TYPE.getCode()
    )),
    UNSUPPORTED_ENCRYPTION(List.of(MediaEResult.UNSUPPORTED_ENCRYPTION.getCode())),
    FILE_DOES_NOT_EXIST(List.of(MediaEResult.FILE_DOES_NOT_EXIST.getCode())),
    PLAYBACK_ERROR(List.of(
            MediaEResult.PLAYLIST_PARSE_ERROR.getCode(),
            MediaEResult.TRANSPORT_FAILED.getCode(),
            MediaEResult.DECODER_ALLOC_ERROR.getCode(),
            MediaEResult.UNEXPECTED_PLAYLIST_END.getCode(),
            MediaEResult.HTTP_NO_OTHER_PLAYLIST.getCode()
    )),
    UNRESOLVED_URL(List.of(MediaEResult.UNRESOLVED_URL.getCode())),
    INVALID_URL(List.of(
            MediaEResult.INVALID_STREAM_ADDR.getCode(),
            MediaEResult.HTTP_INVALID_URL.getCode()
    )),
    PROTOCOL_ERROR(List.of(
            MediaEResult.KEEP_ALIVE_ERROR.getCode(),
            MediaEResult.TIME_SHIFT_ERROR.getCode(),
            MediaEResult.STREAM_ADDR_EXHAUSTED.getCode(),
            MediaEResult.HTTP_MISSING_HEADER_FIELD.getCode(),
            MediaEResult.HTTP_PARSE_ERROR.getCode()
    ));

    /**
     * Raw MediaEResult codes covered by this constant. They are fixed when the enum class
     * initialises.
     */
    private final List<Integer> resultIds;

    AamMediaResultStatus(List<Integer> resultIds) {
        this.resultIds = resultIds;
    }

    /**
     * The list comes from List.of, so it is immutable and callers cannot change a constant's
     * mapping through it.
     */
    public List<Integer> getResultIds() {
        return resultIds;
    }

    /**
     * Checks each constant in declaration order and returns the first one whose list contains
     * resultId. The check uses contains, so Integer values are compared with equals. For example,
     * the PLAYING code resolves to OK, and a code listed nowhere yields UNKNOWN.
     */
    public static AamMediaResultStatus valueOf(Integer resultId) {
        for (AamMediaResultStatus e : values()) {
            if (e.resultIds.contains(resultId)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
