/*
 * Enum of file-system outcomes with their stored codes.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * File-system result of a library item (aam_library_item.result_id when result_type is FS).
 */
public enum FsEResult implements HasCode {

    /**
     * Codes run from 0 to 4. OK and PENDING come first and the failure codes follow.
     */
    OK(0),
    PENDING(1),
    UNKNOWN(2),
    ACCESS_DENIED(3),
    PATH_NOT_FOUND(4),
    ;

    private final int code;

    FsEResult(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
