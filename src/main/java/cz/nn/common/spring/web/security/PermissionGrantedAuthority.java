/*
 * Spring Security authority that carries a permission string; the authority text is exactly that
 * string, with no prefix added.
 */
package cz.nn.common.spring.web.security;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.security.core.GrantedAuthority;

/**
 * Authority named after a permission. Serializable, as it is stored with the OAuth2 tokens.
 */
@EqualsAndHashCode
@ToString
public class PermissionGrantedAuthority implements GrantedAuthority {

    /**
     * Part of the serialised form; changing it makes stored instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the only field, so Lombok's equals and hashCode compare by it, and equal permissions
     * collapse to one entry in a set.
     */
    private final String permission;

    public PermissionGrantedAuthority(String permission) {
        this.permission = permission;
    }

    @Override
    public String getAuthority() {
        return permission;
    }
}
