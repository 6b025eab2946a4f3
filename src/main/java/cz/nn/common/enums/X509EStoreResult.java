/*
 * Maps the codes found in the result column to constants. Lookups go by getCode, so each code must
 * keep its value and match what the core writes.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Result of a certificate store request (x509_store_req_result.result), written by the core. Any
 * result other than OK fails the upload and is reported by name.
 * Same codes as the generated twin in cz.nn.netspeaker.common.gen.enums (same table).
 */
public enum X509EStoreResult implements HasCode {

    OK(0),
    FAILED(1),
    DECRYPTION_FAILED(2),
    INVALID_FORMAT(3),
    INVALID_PASSWORD(4),
    MISSING_PRIVATE_KEY(5),
    EXPIRED(6),
    ;

    private final int code;

    X509EStoreResult(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
