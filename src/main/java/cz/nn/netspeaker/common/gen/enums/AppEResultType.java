/*
 * Maps each kind of result to its stored code through getCode. The codes are explicit, so
 * reordering constants does not change stored values.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of result stored with a library item (aam_library_item.result_type); it tells which enum
 * the result_id code belongs to: MEDIA = MediaEResult, FS = FsEResult.
 */
public enum AppEResultType implements HasCode {

    /**
     * GENERAL, code 0, names no result enum, unlike MEDIA and FS.
     */
    GENERAL(0),
    MEDIA(1),
    FS(2),
    ;

    private final int code;

    AppEResultType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
