package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns of sec_users_digest_hash: the digest HA1 of user userid in realm realmid.
 */
@Getter
@Setter
public class SecUsersDigestHashBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer userid;
    protected Integer realmid;
    protected String hash;
}
