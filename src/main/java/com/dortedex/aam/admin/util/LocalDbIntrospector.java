/*
 * Serves as the resource server's opaque-token introspector. Each bearer token is looked up
 * through JdbcTokenStoreFork, and the stored principal is returned for the request once it is
 * known and its expiry has not passed.
 */
package com.dortedex.aam.admin.util;

import java.time.Instant;

import org.springframework.security.oauth2.core.OAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.server.resource.introspection.BadOpaqueTokenException;
import org.springframework.security.oauth2.server.resource.introspection.OpaqueTokenIntrospector;
import org.springframework.stereotype.Component;

/**
 * Checks a bearer token against the token store of this server's own authorization server: a token
 * that is not stored, or whose expiration has passed, is refused.
 */
@Component
public class LocalDbIntrospector implements OpaqueTokenIntrospector {

    private final JdbcTokenStoreFork jdbcTokenStoreFork;

    public LocalDbIntrospector(JdbcTokenStoreFork jdbcTokenStoreFork) {
        this.jdbcTokenStoreFork = jdbcTokenStoreFork;
    }

    @Override
    public OAuth2AuthenticatedPrincipal introspect(String token) {
        // A null principal is treated as a token the store does not know.
        OAuth2AuthenticatedPrincipal principal = jdbcTokenStoreFork.readAuthentication(token);
        if (principal == null) {
            throw new BadOpaqueTokenException("Unknown access token");
        }
        // The expiry is the principal's exp attribute, read as an Instant and compared with the
        // server clock. A token whose expiry equals now still passes, because isBefore is strict.
        Instant expiration = principal.getAttribute("exp");
        if (expiration.isBefore(Instant.now())) {
            throw new BadOpaqueTokenException("Access token expired");
        }
        return principal;
    }

}
