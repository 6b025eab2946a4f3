/*
 * Concrete web proxy entity that adds nothing to the fields of its base type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.NetWebProxyBase;

public class NetWebProxy extends NetWebProxyBase {

}
