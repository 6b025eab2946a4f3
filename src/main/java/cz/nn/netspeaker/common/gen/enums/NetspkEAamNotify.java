/*
 * Single-constant enum that gives the device-status notification its code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Notification type of a statnotif payload (field "notification").
 */
public enum NetspkEAamNotify implements HasCode {

    /**
     * Code 0 is the value carried in the notification field of a device-status payload.
     */
    DEV_STATUS(0),
    ;

    private final int code;

    NetspkEAamNotify(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
