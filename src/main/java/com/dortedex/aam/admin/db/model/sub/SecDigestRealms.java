package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SecDigestRealmsBase;

/**
 * Digest realm (table sec_digest_realms) as the telephony DAOs read and write it.
 */
public class SecDigestRealms extends SecDigestRealmsBase {
}
