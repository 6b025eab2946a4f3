/*
 * Bit-flag enum of the advertised services, with codes 1 and 2.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Service advertised over DNS-SD (Bonjour). A list of services is stored in one int column
 * (aam_global_prop.dnsadv), so every code is a distinct bit.
 */
public enum NetEDnsService implements HasCode {

    /**
     * Advertising both stores 1 + 2 = 3, HTTPS alone stores 2, and none stores 0. Membership is
     * tested with mask & code.
     */
    HTTP(1),
    HTTPS(2),
    ;

    private final int code;

    NetEDnsService(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
