package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns of sec_digest_realms. The owner pair tells whose realm it is: 0 and a user id, or the
 * SIP stack owner type and a port id.
 */
@Getter
@Setter
public class SecDigestRealmsBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String realm;
    protected Integer ownerType;
    protected Integer ownerId;
}
