package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecRolePermissionsBase;

/**
 * One permission of a role (table sec_role_permissions).
 */
public class SecRolePermissions extends SecRolePermissionsBase {
}
