/*
 * Has one static helper, getDigestHash. It joins its three inputs with colons and hashes the
 * result with Spring's DigestUtils.
 */
package cz.nn.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.springframework.util.DigestUtils;

/**
 * Hashes for HTTP/SIP digest authentication (RFC 2617).
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * Returns HA1 = lower-case hex MD5 of "login:realm:password"; a null part counts as empty.
     */
    public static String getDigestHash(String login, String realm, String password) {
        // UTF-8 fixes the bytes that are hashed, so non-ASCII input hashes the same on every
        // platform. For example, login a, null realm and password p hash "a::p".
        String a1 = Objects.toString(login, "") + ":" + Objects.toString(realm, "") + ":" + Objects.toString(password, "");
        return DigestUtils.md5DigestAsHex(a1.getBytes(StandardCharsets.UTF_8));
    }
}
