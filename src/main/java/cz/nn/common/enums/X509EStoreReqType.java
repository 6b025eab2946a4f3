/*
 * Code-backed enum with one constant, CERT, stored as 0. Any constant added later needs a code no
 * other constant uses.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of a certificate store request (x509_store_req.type).
 */
public enum X509EStoreReqType implements HasCode {

    CERT(0),
    ;

    private final int code;

    X509EStoreReqType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
