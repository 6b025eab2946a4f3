/*
 * Concrete certificate entity that adds nothing to the fields of its base type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.X509CertsBase;

public class X509Certs extends X509CertsBase {

}
