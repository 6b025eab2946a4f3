package cz.nn.netspeaker.common.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * TLS filter protocol.
 */
public enum Cdri3ENetTlsFltProtocol implements HasCode {
    /**
     * ANY
     */
    ANY(0),

    /**
     * SSL v3
     */
    SSL_V3(1),

    /**
     * TLS v1.0
     */
    TLS_V1(2),

    /**
     * TLS v1.1
     */
    TLS_V1_1(3),

    /**
     * TLS v1.2
     */
    TLS_V1_2(4),

    /**
     * TLS v1.3
     */
    TLS_V1_3(5),
    /**
     * Codes run from 0 to 5 in declaration order. A new constant needs a code not already used.
     */
    ;

    /**
     * getCode returns this value, not the ordinal.
     */
    private final int code;

    Cdri3ENetTlsFltProtocol(int code) {
        this.code = code;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return code;
    }
}
