/*
 * Maps each upload format to the int code stored in its column. EnumConverterBase and
 * EnumAccessorUtil convert by these codes, not by ordinal.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Format of the uploaded data of a certificate store request (x509_store_req.format).
 */
public enum X509EStoreReqFormat implements HasCode {

    PEM(0),
    PKCS12(1),
    ;

    private final int code;

    X509EStoreReqFormat(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
