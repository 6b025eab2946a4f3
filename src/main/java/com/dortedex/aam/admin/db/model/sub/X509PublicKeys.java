/*
 * Concrete public keys entity that reuses a base type from the shared certificates model package.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.admin.certificates.model.base.X509PublicKeysBase;

public class X509PublicKeys extends X509PublicKeysBase {

}
