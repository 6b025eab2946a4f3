package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecUsersDigestHashBase;

/**
 * Digest hash of a user in one realm (table sec_users_digest_hash).
 */
public class SecUsersDigestHash extends SecUsersDigestHashBase {
}
