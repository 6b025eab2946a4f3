/*
 * Adds to the generated user base a setter that stores a SecEUserOwnerType as its code. The enum
 * must not be null, because getCode is called on it directly.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SecUsersBase;

import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;

/**
 * User (table sec_users) of a SIP stack user: login, name and bcrypt hash; its digest hashes are
 * in sec_users_digest_hash.
 */
public class SecUsers extends SecUsersBase {

  public void setOwnerTypeEnum(SecEUserOwnerType ownerType) {
    this.ownerType = ownerType.getCode();
  }
}
