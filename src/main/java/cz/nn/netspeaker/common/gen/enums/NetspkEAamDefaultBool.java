/*
 * Three-state setting: explicit false, explicit true, or DEFAULT to inherit. getCode gives the
 * stored int, and fromJson reads either JSON form.
 */
package cz.nn.netspeaker.common.gen.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import cz.nn.common.persistence.enums.HasCode;

/**
 * Boolean setting that may also inherit its value (aam_prop enable/mute/mcast, aam_prop_source
 * enable/mute, aam_prop_category mute). FALSE must stay 0 and TRUE 1: enable is written as 1/0 and
 * read as enabled when not 0.
 */
public enum NetspkEAamDefaultBool implements HasCode {

    FALSE(0),
    TRUE(1),
    DEFAULT(2),
    ;

    private final int code;

    NetspkEAamDefaultBool(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Reads the names, as the web API writes them, and the JSON booleans of the public API.
     */
    @JsonCreator
    public static NetspkEAamDefaultBool fromJson(Object value) {
        // A Boolean maps to TRUE or FALSE. Any other value goes through String.valueOf and
        // valueOf, so "DEFAULT" works but a wrong or lower-case name throws
        // IllegalArgumentException. Null becomes the string "null" and also throws.
        return value instanceof Boolean bool ? (bool ? TRUE : FALSE) : valueOf(String.valueOf(value));
    }
}
