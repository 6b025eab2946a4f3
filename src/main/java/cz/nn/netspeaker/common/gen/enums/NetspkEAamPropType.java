/*
 * Enum of the owners a property row can belong to: SITE is 0 and ZONE is 1.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of object a property row belongs to (aam_prop.objecttype); objectid is its id.
 */
public enum NetspkEAamPropType implements HasCode {

    /**
     * objecttype and objectid together name the owner, so the same objectid can appear once as a
     * site and once as a zone.
     */
    SITE(0),
    ZONE(1),
    ;

    private final int code;

    NetspkEAamPropType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
