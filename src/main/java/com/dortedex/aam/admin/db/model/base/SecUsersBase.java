/*
 * User account record with login, email, language, default role, external id and bcrypt hash
 * fields, exposed through Lombok getters and setters.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SecUsersBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected Integer ownerType;
    protected Integer ownerId;
    protected String login;
    /**
     * verified and initialized are primitive booleans, so they default to false and cannot be
     * null, and Lombok names their getters isVerified and isInitialized.
     */
    protected boolean verified;
    protected Integer defaultroleid;
    protected String bcrypthash;
    protected String externalid;
    protected String email;
    protected String language;
    protected boolean initialized;
}
