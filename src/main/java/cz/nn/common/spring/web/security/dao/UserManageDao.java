/*
 * Declares persistence operations for security users and their roles, the digest realms owned by
 * users or by SIP stack ports, and the per-realm digest hash records. The implementation below
 * backs each operation with nnmapper queries against one shared data source.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface UserManageDao {

    Page<SecUsers> getUsers(Pageable pageable, String search, Integer roleId, int ownerType);

    List<SecUsers> getUsersWithRole(Integer roleId);

    void updateUser(SecUsers secUser, Set<String> secRoles);

    void deleteUser(int id);

    SecUsers getUser(int userId);

    SecUsers getUser(int userId, int ownerType);

    SecUsers getUser(String username);

    SecUsers getUserWithPermissions(String login);

    void updateUser(SecUsers secUser);

    int getDigestRealmForUser(int id);

    Integer getPortForUser(int id);

    List<SecDigestRealms> getDigestRealmsForPort(int portId);

    List<SecUsersDigestHash> getDigestHashForUser(int id);

    /**
     * Never null in the implementation below: when no row matches, it returns a new unsaved record
     * with both ids already set, ready for saveDigestHash.
     */
    SecUsersDigestHash getDigestHashRecord(int userId, int digestRealm);

    int saveDigestHash(SecUsersDigestHash userHash);

    SecDigestRealms getRealm(int realm);
}
