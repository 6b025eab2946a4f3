/*
 * Two-value enum for the web-service access mode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * How web services are reached (aam_global_prop.wsaccess): directly or through the proxy wshost:wsport.
 */
public enum NetEProxyAccess implements HasCode {

    DIRECT(0),
    PROXY(1),
    ;

    /**
     * DIRECT is 0, so a column holding 0 reads as direct access.
     */
    private final int code;

    NetEProxyAccess(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
