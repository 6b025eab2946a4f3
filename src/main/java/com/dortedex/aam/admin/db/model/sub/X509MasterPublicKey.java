/*
 * Concrete master public key entity that adds nothing to the fields of its base type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.X509MasterPublicKeyBase;

public class X509MasterPublicKey extends X509MasterPublicKeyBase {

}
