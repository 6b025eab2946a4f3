/*
 * Supplies fixed settings to the shared SecurityServiceConfig interface: the admin user name
 * "root", the digest roles, and the full permission map built from SecEPermission. The remaining
 * flags are constants, and logout is a no-op.
 */
package com.dortedex.aam.admin.config;

import cz.nn.common.spring.web.security.SecurityServiceConfig;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class SecurityServiceConfigImpl implements SecurityServiceConfig {

    /**
     * Immutable set from Set.of, so callers cannot add or remove roles through getDigestRoles().
     */
    private static final Set<String> DIGEST_ROLES = Set.of("ROLE_CTI", "ROLE_TRACEVIEWER");

    // Permissions setup
    public static String ADMIN_USER_NAME = "root";
    /**
     * Callers of getPermissionsCanChangeOwnPassword() receive null, not an empty set, and must
     * check for it.
     */
    private static final Set<String> PERMISSIONS_CAN_CHANGE_OWN_PASSWORD = null;

    public String getAdminUserName() {
        return ADMIN_USER_NAME;
    }

    public Set<String> getPermissionsCanChangeOwnPassword() {
        return PERMISSIONS_CAN_CHANGE_OWN_PASSWORD;
    }

    @Override
    public boolean isCombineRolesAndPermissions() {
        return true;
    }

    @Override
    public Map<Integer, String> getSupportedPermissions() {
        Map<Integer, String> permissions = new HashMap<>();

        for (SecEPermission secEPermission : SecEPermission.values()) {
            // Maps each enum code to its upper-cased constant name. If two constants share a code,
            // the later one in values() order replaces the earlier.
            permissions.put(secEPermission.getCode(), secEPermission.name().toUpperCase());
        }

        return permissions;
    }

    public Set<String> getDigestRoles() {
        return DIGEST_ROLES;
    }

    @Override
    public void logoutCurrentUser() {
        // do nothing
    }

    public boolean userMustHaveAtLeastOneRole() {
        return true;
    }

    public boolean adminUserNameHasDigest() {
        return false;
    }

    public boolean isNewUserInitialized() {
        return false;
    }
}
