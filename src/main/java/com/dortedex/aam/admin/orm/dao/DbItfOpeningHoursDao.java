package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;

import java.util.Optional;

/**
 * Opening hours (db_itf_opening_hours).
 */
public interface DbItfOpeningHoursDao {

  /**
   * The opening hours of the properties propId, if it has any.
   */
  Optional<DbItfOpeningHours> getForProp(Integer propId);
}
