/*
 * Contract for saving CCT call properties.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctProperties;

/**
 * CCT call properties (cct_properties).
 */
public interface CctPropertiesDao {

    void saveCctProperties(CctProperties cctProperties);
}
