/*
 * Concrete property source event entity that adds nothing to the fields of its base type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropSourceEventBase;

public class AamPropSourceEvent extends AamPropSourceEventBase {

}
