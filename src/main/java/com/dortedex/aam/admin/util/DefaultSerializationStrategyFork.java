/*
 * Turns stored bytes back into an object by passing them unchanged to the SerializationUtils of
 * Spring Security OAuth, with no state and no checks of its own.
 */
package com.dortedex.aam.admin.util;

import org.springframework.security.oauth2.common.util.SerializationUtils;

/**
 * Reads back what the token store (JdbcTokenStore) serialized, with the same strategy. Bytes that
 * cannot be read raise IllegalArgumentException.
 */
public class DefaultSerializationStrategyFork {

    public static Object deserialize(byte[] bytes) {
        return SerializationUtils.deserialize(bytes);
    }

}
