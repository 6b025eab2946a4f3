/*
 * Single-constant enum that exposes an int code through HasCode, so the shared converter and
 * lookup utilities can handle it.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Common-library base enum. Only ALL is referenced (by the query builder), and nothing depends on
 * its code.
 */
public enum CcEBas implements HasCode {

    ALL(0),
    ;

    private final int code;

    CcEBas(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
