package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;

/**
 * Read access to digest realms, looked up either by numeric id or by realm name.
 */
public interface SecDigestRealmsDao {

    /**
     * Get realm object by id
     *
     * @param realmId
     * @return
     */
    SecDigestRealms getById(int realmId);

    /**
     * Get realm object by realm name
     *
     * @param realm
     * @return
     */
    SecDigestRealms getByName(String realm);
}
