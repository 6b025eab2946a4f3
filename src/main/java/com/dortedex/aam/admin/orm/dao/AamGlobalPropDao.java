/*
 * Contract to read and save the single global-settings row.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;

/**
 * The global settings of the system: the one row of aam_global_prop.
 */
public interface AamGlobalPropDao {

    AamGlobalProp get();

    void save(AamGlobalProp aamGlobalProp);
}
