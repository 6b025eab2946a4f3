/*
 * Abstract user service that leaves loadUserByUsername to subclasses. It gives them a helper that
 * turns loaded role maps into role-name strings.
 */
package cz.nn.common.spring.web.security.service;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRoles;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Base of the user services; subclasses load the user in loadUserByUsername.
 */
public abstract class WebUserServiceImpl implements WebUserService {

    /**
     * Returns the names of the mapped roles as they are stored (sec_roles.name, no "ROLE_" prefix
     * added). Maps without a loaded role are skipped.
     */
    protected Set<String> convertToRoles(List<SecRoleMaps> secRoleMaps) {
        // Collects into a set, so two maps to roles with the same name give one entry. An empty
        // list gives an empty set, and a null list throws NullPointerException at stream().
        return secRoleMaps.stream()
                .map(SecRoleMaps::getSecRole)
                .filter(Objects::nonNull)
                .map(SecRoles::getName)
                .collect(Collectors.toSet());
    }
}
