/*
 * Enum of device statuses shared by the stored status and the notification payload.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Status of a device (aam_dev.status, statnotif data.status).
 */
public enum NetspkEAamStatus implements HasCode {

    /**
     * UNKNOWN is 0, ONLINE 1 and OFFLINE 2, and these numbers must agree in both places.
     */
    UNKNOWN(0),
    ONLINE(1),
    OFFLINE(2),
    ;

    private final int code;

    NetspkEAamStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
