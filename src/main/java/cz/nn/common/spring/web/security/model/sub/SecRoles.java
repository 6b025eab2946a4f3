package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecRolesBase;
import cz.nn.nnmapper.Assoc;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Role (table sec_roles) with its permissions.
 */
@Getter
@Setter
public class SecRoles extends SecRolesBase {

    /**
     * Permissions whose roleid is this role's id.
     */
    @Assoc(fkThere = "roleid=id")
    private List<SecRolePermissions> secRolePermissions = new ArrayList<>();
}
