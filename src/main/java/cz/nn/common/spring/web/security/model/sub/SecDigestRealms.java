package cz.nn.common.spring.web.security.model.sub;

import com.dortedex.aam.admin.db.model.base.SecDigestRealmsBase;

/**
 * Digest authentication realm (table sec_digest_realms).
 */
public class SecDigestRealms extends SecDigestRealmsBase {
}
