package cz.nn.common.spring.web.security.model.sub;

import com.dortedex.aam.admin.db.model.base.SecUsersDigestHashBase;

/**
 * Digest hash of a user in one realm (table sec_users_digest_hash).
 */
public class SecUsersDigestHash extends SecUsersDigestHashBase {
}
