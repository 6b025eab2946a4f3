/*
 * Security principal built on SimpleUserDetails. It also carries a collection of role permission
 * strings, which is set through its setter after construction. Authorities are optional, since one
 * constructor takes none.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.common.spring.web.security.SimpleUserDetails;

import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.security.core.GrantedAuthority;

@ToString(callSuper = true)
public class AamUserDetails extends SimpleUserDetails {

    @Getter
    @Setter
    private Collection<String> rolePermissions;

    public AamUserDetails(Integer id, String username, String password, Collection<? extends GrantedAuthority> authorities) {
        // The raw Collection cast lets the wildcard-typed authorities pass to the superclass
        // constructor whatever element type it declares.
        super(id, username, password, (Collection) authorities);
    }

    public AamUserDetails(Integer id, String username, String password) {
        super(id, username, password);
    }

}
