/*
 * Digest realm record naming a realm and its owner by owner type and owner id, with Lombok getters
 * and setters.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SecDigestRealmsBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String realm;
    protected Integer ownerType;
    protected Integer ownerId;
}
