/*
 * Builds the Spring Security user for a login name. It loads the user with roles and role
 * permissions through the DAO and maps each permission type to a name via the configured
 * supported-permissions map. It wraps those names as authorities and, when configuration asks for
 * it, adds the role names as plain authorities too. The result is an AamUserDetails carrying id,
 * password hash, profile flags and the bare permission-name set.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.db.model.sub.AamUserDetails;
import com.dortedex.aam.admin.orm.dao.ApiUserManageDaoImpl;

import cz.nn.common.spring.web.security.PermissionGrantedAuthority;
import cz.nn.common.spring.web.security.SecurityServiceConfig;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.service.WebUserServiceImpl;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class AamUserServiceImpl extends WebUserServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(AamUserServiceImpl.class);

    /**
     * Fixed value written as stsId on every details object this service returns.
     */
    private static final int MAIN_STS_TYPE = 1;

    private final ApiUserManageDaoImpl userManageDao;
    private final SecurityServiceConfig securityServiceConfig;

    /**
     * Instantiates a new AAM user service impl.
     *
     * @param userManageDao         the user manage dao
     * @param securityServiceConfig the security service configuration
     */
    public AamUserServiceImpl(ApiUserManageDaoImpl userManageDao, SecurityServiceConfig securityServiceConfig) {
        this.userManageDao = userManageDao;
        this.securityServiceConfig = securityServiceConfig;
    }

    /**
     * The user is read once up front. Every later step works on that loaded object and its role
     * maps, so the loop below relies on roles and permissions being fetched by
     * getUserWithPermissions.
     */
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        SecUsers user = null;
        try {
            // A missing record surfaces as NoRecordException, which becomes
            // UsernameNotFoundException with the generic "Bad credentials" text; the username is
            // not put in the message.
            user = userManageDao.getUserWithPermissions(username);
        } catch (NoRecordException e) {
            throw new UsernameNotFoundException("Bad credentials");
        }

        //get permissions from database in form of {@code SecPermissions.type}
        Map<Integer, String> supportedPermissions = securityServiceConfig.getSupportedPermissions();
        // A set, so a permission type granted by two roles yields one name; the same set is later
        // stored on the details object.
        Set<String> permissions = new HashSet<>();
        List<SecRoleMaps> secRoleMaps = user.getSecRoleMaps();
        for (SecRoleMaps secRoleMap : secRoleMaps) {
            List<SecRolePermissions> secRolePermissions = secRoleMap.getSecRole().getSecRolePermissions();
            for (SecRolePermissions secRolePermission : secRolePermissions) {
                // Each type is looked up in the supported map. For example, with map {1: "READ"},
                // type 1 adds "READ", while type 7 finds no entry and is only logged.
                String fromSupportedPermission = supportedPermissions.get(secRolePermission.getType());
                if (fromSupportedPermission != null) {
                    permissions.add(fromSupportedPermission);
                } else {
                    // An unsupported type is skipped and logged, not thrown, so login still
                    // succeeds with the remaining permissions.
                    log.error("Permission " + secRolePermission.getType() + " is not among supported permissions "+ supportedPermissions);
                }
            }
        }

        //convert permissions from {@code Set<String>} to {@code Collection<GrantedAuthority>}
        Collection<GrantedAuthority> combinedAuthorities =
                permissions.stream()
                        .map(p -> new PermissionGrantedAuthority(p))
                        .collect(Collectors.toSet());

        //add in combined roles and permissions
        if (securityServiceConfig.isCombineRolesAndPermissions()) {

            //get roles from database in form of {@code SecRoles.name}
            Set<String> roles = super.convertToRoles(user.getSecRoleMaps());

            //convert roles from {@code Set<String>} to {@code Collection<? extend GrantedAuthority>}
            Collection<? extends GrantedAuthority> rolesAuthorities =
                    roles.stream()
                            .map(r -> new SimpleGrantedAuthority(r))
                            .collect(Collectors.toSet());

            //add converted roles to the permissions
            combinedAuthorities.addAll(rolesAuthorities);
        }

        // A null bcrypt hash is passed as an empty string, so the constructor never receives null.
        // Authorities are permissions, plus role names when combining is on.
        AamUserDetails aamUserDetails = new AamUserDetails(user.getId(), username, user.getBcrypthash() != null ? user.getBcrypthash() : "",
                combinedAuthorities);
        aamUserDetails.setName(user.getName());
        aamUserDetails.setEmail(user.getEmail());
        aamUserDetails.setValidated(user.isVerified());
        aamUserDetails.setStsId(MAIN_STS_TYPE);
        aamUserDetails.setInitialized(user.isInitialized());
        // Holds permission names only; role names added under the combine setting go into the
        // authorities, not here.
        aamUserDetails.setRolePermissions(permissions);
        return aamUserDetails;


    }


}
