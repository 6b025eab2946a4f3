/*
 * Builds the user for a login name among site-owned users. Exactly one match is required, and its
 * owner must be empty or equal to the private leader site. The user's digest hash is then picked
 * for the realm named "NnLibRealm". The returned SimpleUserDetails has no authorities and carries
 * that digest hash, possibly null, as its password.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.orm.dao.AamSiteDao;

import cz.nn.common.spring.web.security.SimpleUserDetails;
import cz.nn.common.spring.web.security.dao.SecDigestRealmsDao;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.common.spring.web.security.service.WebUserServiceImpl;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class ApiUserServiceImpl extends WebUserServiceImpl {

    /**
     * Fixed value written as stsId on each returned details object.
     */
    private static final int MAIN_STS_TYPE = 1;

    private final UserManageDaoImpl userManageDao;

    private final AamSiteDao aamSiteDao;

    private final SecDigestRealmsDao digestRealmsDao;

    public ApiUserServiceImpl(UserManageDaoImpl userManageDao, AamSiteDao aamSiteDao, SecDigestRealmsDao digestRealmsDao) {
        this.userManageDao = userManageDao;
        this.aamSiteDao = aamSiteDao;
        this.digestRealmsDao = digestRealmsDao;
    }

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {

        //find matching users
        Pageable pageable = PageRequest.of(0, 2, Sort.by(Sort.Order.asc("id")));
        // A page of size 2 sorted by id is enough to tell one match from many, since
        // getTotalElements reports the total count across all pages. For example, a total of 0 is
        // not found, 1 proceeds, and 3 throws.
        Page<SecUsers> usersPage = this.userManageDao.getUsers(pageable, username, null, SecEUserOwnerType.SITE.getCode());

        //check if we have exactly 1 users
        if (usersPage.getTotalElements() == 0) {
            throw new UsernameNotFoundException("Bad credentials");
        }
        if (usersPage.getTotalElements() > 1) {
            // Duplicate usernames are treated as a data error, a RuntimeException, not as failed
            // credentials.
            throw new RuntimeException("Multiple users with username: " + username);
        }

        // The total is exactly one here, so the first page holds the single user and get() finds
        // it.
        SecUsers user = usersPage.get().findFirst().get();

        // check that the user has correct owner
        if (user.getOwnerId() != null && !user.getOwnerId().equals(aamSiteDao.getPrivateLeaderSite().getId())) {
            // A null owner id passes the check; a non-null one must equal the id of the site
            // returned by getPrivateLeaderSite.
            throw new RuntimeException("User: " + username + " does not have correct owner Id as id of the PrivateLeaderSite");
        }

        List<SecUsersDigestHash> hashes = this.userManageDao.getDigestHashForUser(user.getId());
        // The realm id is looked up by its fixed name on every call and matched against each
        // stored hash's realm id.
        int mainGlobalRealmId = this.digestRealmsDao.getByName("NnLibRealm").getId();

        Optional<SecUsersDigestHash> optHash = hashes.stream().filter(hash -> hash.getRealmid().intValue() == mainGlobalRealmId).findFirst();
        String digestHash = null;
        // If the user has no hash for that realm, digestHash stays null and is passed that way to
        // the details object.
        if (optHash.isPresent()) {
            digestHash = optHash.get().getHash();
        }

        // Authorities are an empty set, so this user carries no role or permission authorities.
        SimpleUserDetails simpleUserDetails = new SimpleUserDetails(user.getId(), username,
                digestHash, new HashSet<>());
        simpleUserDetails.setName(user.getName());
        simpleUserDetails.setEmail(user.getEmail());
        simpleUserDetails.setValidated(user.isVerified());
        simpleUserDetails.setStsId(MAIN_STS_TYPE);
        simpleUserDetails.setInitialized(user.isInitialized());

        return simpleUserDetails;
    }
}
