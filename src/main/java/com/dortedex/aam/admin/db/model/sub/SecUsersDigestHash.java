/*
 * Concrete digest hash entity for users that adds nothing to the fields of its base type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SecUsersDigestHashBase;

public class SecUsersDigestHash extends SecUsersDigestHashBase {

}
