/*
 * Runs user, role, realm and digest-hash queries through nnmapper against the injected
 * publicDSConf data source. Each method builds its own Relation per call, so no mapping state is
 * kept between calls. The user lookups join users to role maps and roles under the aliases su, srm
 * and sr, which the hand-written SQL fragments reuse. Digest handling is a two-step cycle:
 * getDigestHashRecord returns an existing or a fresh prefilled record, and saveDigestHash writes
 * it back and returns its id. Realm lookups pick the first realm owned by a user, and fall back to
 * the shared default realm id when there is none.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecRoles;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.common.spring.web.security.model.sub.SipStackUsers;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
public class UserManageDaoImpl implements UserManageDao {

    /**
     * Field-injected, so it stays null until Spring builds the bean; every method below reads it.
     */
    @Autowired
    @Qualifier("publicDSConf")
    private DSConf dsConf;

    @Override
    public void updateUser(SecUsers secUser, Set<String> secRoles) {
        // The alias sr declared here is the one the where clause below refers to.
        Relation<SecRoles> secRolesRelation = new Relation<>(SecRoles.class)
                .withAlias("sr");

        List<SecRoles> roles;
        // An empty role set skips the query, so no IN clause with an empty list is ever built;
        // secRoles must not be null because size() is called on it.
        if(secRoles.size() > 0){
            roles = secRolesRelation.selectMany(dsConf,
                    new SimpleQuery("where sr.name in (:roles)", Map.of(
                            "roles", secRoles
                    )));
        }else{
            roles = List.of();
        }

        // Every requested name must match a role loaded from the database, or the call fails
        // before anything is saved. For {"admin", "x"} with only admin stored, it throws an
        // invalid value for "roles" with the text "Invalid role x".
        secRoles.stream()
                .forEach(sr -> {
                    if(!roles.stream().filter(r -> r.getName().equals(sr)).findFirst().isPresent()){
                        throw AxisErrorException.reportInvalidValue("roles", "Invalid role " + sr);
                    }
                });

        // One map per loaded role, with only roleid filled in here.
        List<SecRoleMaps> secRoleMaps = new ArrayList<>();
        roles.stream().forEach(r -> {
            SecRoleMaps secRoleMap = new SecRoleMaps();
            secRoleMap.setRoleid(r.getId());
            secRoleMaps.add(secRoleMap);
        });

        // Replaces the user's role-map list with exactly the roles requested; an empty set gives
        // an empty list.
        secUser.setSecRoleMaps(secRoleMaps);

        // The ToMany role-map join is what lets save write the maps set above along with the user.
        Relation<SecUsers> usersRelation = new Relation<>(SecUsers.class)
                .withJoins(new ToMany(SecRoleMaps.class).withDeleteOrphan().withNonInsertableNulls())
                .withNonInsertableNulls();

        usersRelation.save(dsConf, secUser);
    }

    @Override
    public void updateUser(SecUsers secUser) {
        // No joins are declared, so this overload does not pass the user's role maps to save.
        Relation<SecUsers> secUserRelation = new Relation<>(SecUsers.class);
        secUserRelation.save(dsConf, secUser);
    }

    @Override
    public int saveDigestHash(SecUsersDigestHash hashRecord) {
        Relation<SecUsersDigestHash> secUsersDigestHashRelation = new Relation<>(SecUsersDigestHash.class);
        secUsersDigestHashRelation.save(dsConf, hashRecord);

        // The id is read from the record after save, so a new record from getDigestHashRecord
        // comes back with the id it was saved under.
        return hashRecord.getId();
    }

    /**
     * Return digest realms for concrete port of sip stack
     *
     * @param portId
     * @return
     */
    @Override
    public List<SecDigestRealms> getDigestRealmsForPort(int portId)
    {
        Relation<SecDigestRealms> secDigestRealmsRelation = new Relation<>(SecDigestRealms.class);
        // Port realms are those whose owner type is the SIP stack user code and whose ownerId is
        // the port id; the result may hold several realms.
        return secDigestRealmsRelation.loadManyByFields(dsConf, Map.of("ownerType", SecEUserOwnerType.SIP_STACK_USER.getCode(), "ownerId", portId));
    }

    /**
     * Return list of digest hashes for concrete user id
     *
     * @param userId
     * @return
     */
    @Override
    public List<SecUsersDigestHash> getDigestHashForUser(int userId)
    {
        Relation<SecUsersDigestHash> secUsersDigestHashRelation = new Relation<>(SecUsersDigestHash.class);
        // Returns every hash row stored for the user, which can be one per realm.
        return secUsersDigestHashRelation.loadManyByFields(dsConf, Map.of("userid", userId));
    }

    /**
     * Return realm object for realm id
     *
     * @param realmId
     * @return
     */
    @Override
    public SecDigestRealms getRealm(int realmId)
    {
        Relation<SecDigestRealms> secDigestRealmsRelation = new Relation<>(SecDigestRealms.class);
        return secDigestRealmsRelation.loadOneById(dsConf, realmId);
    }

    /**
     * Return digest realm id for concrete user
     *
     * @param userId
     * @return
     */
    @Override
    public int getDigestRealmForUser(int userId)
    {
        Relation<SecDigestRealms> secDigestRealmsRelation = new Relation<>(SecDigestRealms.class);
        // Only realms owned by this user are matched. The first one wins when there are several,
        // and with none the result is the default realm id 0 from SecDigestRealmsDaoImpl.
        List<SecDigestRealms> foundRealms = secDigestRealmsRelation.loadManyByFields(dsConf, Map.of("ownerType", SecEUserOwnerType.USER.getCode(), "ownerId", userId));

        if (foundRealms != null && !foundRealms.isEmpty()) {
            return foundRealms.get(0).getId();
        }

        return SecDigestRealmsDaoImpl.DEFAULT_REALM_ID;
    }
    
    /**
     * Return port id for concrete user
     *
     * @param userId
     * @return
     */
    @Override
    public Integer getPortForUser(int userId)
    {
        Relation<SecUsers> secUsersRelation = new Relation<>(SecUsers.class);
        // The user row must exist, since its owner type is read straight away.
        SecUsers user = secUsersRelation.loadOneById(dsConf, userId);
        
        // Only SIP stack users have a port: their ownerId is the id of a SipStackUsers row. Any
        // other owner type, or a missing SipStackUsers row, gives null.
        if (user.getOwnerType() == SecEUserOwnerType.SIP_STACK_USER.getCode()) {
            Relation<SipStackUsers> sipStackUsersRelation = new Relation<>(SipStackUsers.class);
            SipStackUsers sipStackUser = sipStackUsersRelation.loadOneByIdOpt(dsConf, user.getOwnerId()).orElse(null);
            return sipStackUser == null ? null : sipStackUser.getPort();
        }
        
        return null;
    }
    
    /**
     * Return Digest hash record for concrete user and realm
     *
     * @param userId
     * @param digestRealm
     * @return
     */
    @Override
    public SecUsersDigestHash getDigestHashRecord(int userId, int digestRealm)
    {
        Relation<SecUsersDigestHash> secUsersDigestHashRelation = new Relation<>(SecUsersDigestHash.class);
        // Both user id and realm id are filtered on, and the first match is returned. For user 5
        // and realm 0 with no stored row, the result is a new record with userid 5 and realmid 0
        // and no id.
        List<SecUsersDigestHash> actualHashList = secUsersDigestHashRelation.loadManyByFields(dsConf, Map.of("userid", userId, "realmid", digestRealm));

        if (actualHashList != null && !actualHashList.isEmpty()) {
            return actualHashList.get(0);
        }

        SecUsersDigestHash actualHash = new SecUsersDigestHash();
        actualHash.setUserid(userId);
        actualHash.setRealmid(digestRealm);

        return actualHash;
    }
    
    @Override
    public void deleteUser(int id) {
        // The user is deleted by id with the same role-map join that updateUser uses to write the
        // maps.
        Relation<SecUsers> secUserRelation = new Relation<>(SecUsers.class)
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm").withDeleteOrphan());
        secUserRelation.deleteOneById(dsConf, id);
    }

    @Override
    public Page<SecUsers> getUsers(Pageable pageable, String search, Integer roleId, int ownerType) {

        // The aliases su, srm and sr must stay in step with the same aliases in the SQL text
        // below.
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));
        // One mutable map is handed to every SimpleQuery built below, and later puts add the
        // parameters that the appended clauses need.
        HashMap<String, Object> queryParameters = new HashMap<>();
        queryParameters.put("ownerType", ownerType);
        // The left joins keep users with no roles, and ownerType always limits the result.
        SimpleQuery simpleQuery = new SimpleQuery("left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.owner_type=:ownerType", queryParameters);

        // A null or empty search adds no filter. Otherwise it is a prefix match: "jo" binds "jo%"
        // under two names and matches a login or a name starting with jo.
        if (search != null && !"".equals(search)) {
            queryParameters.put("username", search + "%");
            queryParameters.put("name", search + "%");
            // Each new SimpleQuery wraps the previous one and appends its text, so the clauses are
            // joined with and.
            simpleQuery = new SimpleQuery(simpleQuery, " and (su.login LIKE :username or su.name LIKE :name)", queryParameters);
        }

        if (roleId != null) {
            queryParameters.put("roleId", roleId);
            // Filtering on sr.id leaves only users mapped to that role, so users without role maps
            // drop out.
            simpleQuery = new SimpleQuery(simpleQuery, " and su.owner_type=:ownerType and sr.id=:roleId", queryParameters);
        }

        // Paging and counting are delegated to RSPageUtil, with su as the main alias.
        return RSPageUtil.selectPagedResult(dsConf, relation, pageable, simpleQuery, "su");
    }

    @Override
    public List<SecUsers> getUsersWithRole(Integer roleId) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));
        // roleId must not be null, because Map.of rejects null values.
        SimpleQuery simpleQuery = new SimpleQuery("left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where sr.id=:roleId", Map.of(
                "roleId", roleId));
        return relation.selectMany(dsConf, simpleQuery);
    }

    @Override
    public SecUsers getUser(int id) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));
        // Selects by primary key only, with no owner-type limit; the roles come back through the
        // srm and sr joins.
        return relation.selectOne(dsConf,
                "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.id=:userId",
                Map.of(
                        "userId", id
                ));
    }

    @Override
    public SecUsers getUser(int id, int ownerType) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));
        // Same as getUser(id), but the row must also have the given owner type, so a user of
        // another owner type yields no match.
        return relation.selectOne(dsConf,
                "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.id=:userId and su.owner_type=:ownerType",
                Map.of(
                        "userId", id,
                        "ownerType", ownerType
                ));
    }

    @Override
    public SecUsers getUser(String username) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));

        // Login lookup only covers rows with owner_type 0 and owner_id 0; username must not be
        // null because of Map.of.
        return relation.selectOne(dsConf,
                "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.login=:username and su.owner_type=0 and su.owner_id=0",
                Map.of("username", username)
        );
    }

    @Override
    public SecUsers getUserWithPermissions(String login) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")
                                .withJoins(new ToMany(SecRolePermissions.class).withAlias("srp"))));

        // The permissions join is an inner join, so a user is found only if at least one of their
        // roles has a permission row. A user with no roles or no permissions gives no match.
        return relation.selectOne(dsConf,
                "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id " +
                        "join sec_role_permissions srp on sr.id=srp.roleid " +
                        "where su.login=:username and su.owner_type=0 and su.owner_id=0",
                Map.of("username", login)
        );
    }
}
