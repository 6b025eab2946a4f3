/*
 * Record linking a user id and a realm id to a digest hash string, with Lombok getters and
 * setters.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SecUsersDigestHashBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer userid;
    protected Integer realmid;
    protected String hash;
}
