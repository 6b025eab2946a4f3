/*
 * Mapped row that links a role to one permission code; id comes from an identity column.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns of sec_role_permissions: the role roleid has the permission whose code is type.
 */
@Getter
@Setter
public class SecRolePermissionsBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer roleid;
    /**
     * This code is the key looked up in getSupportedPermissions to get the permission name.
     */
    protected Integer type;
}
