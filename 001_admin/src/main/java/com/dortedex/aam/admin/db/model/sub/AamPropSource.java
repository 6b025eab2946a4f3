package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropSourceBase;

public class AamPropSource extends AamPropSourceBase {
}
