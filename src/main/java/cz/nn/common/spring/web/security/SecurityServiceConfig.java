/*
 * Contract the application implements so that the shared user services know which permission codes
 * to translate and whether role names are granted too.
 */
package cz.nn.common.spring.web.security;

import java.util.Map;

/**
 * Security settings that the application supplies to the user services.
 */
public interface SecurityServiceConfig {

    /**
     * Permission names by the code stored in sec_role_permissions.type.
     */
    Map<Integer, String> getSupportedPermissions();

    /**
     * True when a user's role names are granted as authorities beside the permissions.
     */
    boolean isCombineRolesAndPermissions();

    /**
     * Ends the current user's session; the way it does so is left to the implementation.
     */
    void logoutCurrentUser();
}
