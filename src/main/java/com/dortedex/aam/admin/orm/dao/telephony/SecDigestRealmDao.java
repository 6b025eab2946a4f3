/*
 * Contract for loading, saving and deleting digest realms by id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SecDigestRealms;

/**
 * Digest realms (sec_digest_realms) of the SIP servers.
 */
public interface SecDigestRealmDao {

    SecDigestRealms load(Integer id);

    void save(SecDigestRealms secDigestRealms);

    void delete(Integer id);
}
