package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneBase;

public class AamZone extends AamZoneBase {
}
