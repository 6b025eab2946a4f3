package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns of sec_users. The owner pair tells whose user it is: 0/0 for a web user, otherwise
 * the owner type code and the owner's id.
 */
@Getter
@Setter
public class SecUsersBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected Integer ownerType;
    protected Integer ownerId;
    protected String login;
    protected boolean verified;
    protected boolean initialized;
    protected String bcrypthash;
    protected String email;
}
