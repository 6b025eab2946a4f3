/*
 * Spring Security principal whose id, username, password and authorities are fixed at
 * construction. The profile fields have Lombok setters, so a user service can fill them after
 * building the object. All four account-status checks return true, so these checks never reject
 * the user.
 */
package cz.nn.common.spring.web.security;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Logged-in user with the profile values put into the access token. It is Java-serialised into
 * the token store, so every field must be Serializable. The account never expires or locks.
 */
@Getter
@Setter
@ToString
public class SimpleUserDetails implements UserDetails {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String username;
    /**
     * Kept out of toString so that logging the object does not print the password.
     */
    @ToString.Exclude
    private final String password;
    /**
     * Always a HashSet built from the constructor argument, so authorities that are equal are kept
     * only once.
     */
    private final Set<GrantedAuthority> authorities;

    private String name;
    private String email;
    private boolean validated;
    private Integer stsId;
    private boolean initialized;
    /**
     * Language tag of the user's locale; null when unknown.
     */
    private String locale;
    private boolean sysadmin;

    public SimpleUserDetails(Integer id, String username, String password) {
        // Starts the user with no authorities.
        this(id, username, password, Set.of());
    }

    public SimpleUserDetails(Integer id, String username, String password, Collection<GrantedAuthority> authorities) {
        this.id = id;
        this.username = username;
        this.password = password;
        // Copies the argument into a new set, so later changes to the caller's collection do not
        // reach this user. A null collection throws NullPointerException.
        this.authorities = new HashSet<>(authorities);
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
