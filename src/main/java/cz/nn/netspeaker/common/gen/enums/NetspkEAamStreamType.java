/*
 * Enum of sink stream kinds with stored codes 0 to 3.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of stream a sink receives (aam_dev_sink_stat.streamtype).
 */
public enum NetspkEAamStreamType implements HasCode {

    /**
     * UNKNOWN comes first at 0, followed by MONITOR at 1, MCAST at 2 and UCAST at 3.
     */
    UNKNOWN(0),
    MONITOR(1),
    MCAST(2),
    UCAST(3),
    ;

    private final int code;

    NetspkEAamStreamType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
