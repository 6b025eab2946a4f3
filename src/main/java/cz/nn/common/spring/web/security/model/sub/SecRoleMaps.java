package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecRoleMapsBase;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;

/**
 * One role granted to a user (table sec_role_maps).
 */
@Getter
@Setter
public class SecRoleMaps extends SecRoleMapsBase {

    /**
     * The role whose id is this map's roleid.
     */
    @Assoc(fkHere = "roleid=id")
    private SecRoles secRole;
}
