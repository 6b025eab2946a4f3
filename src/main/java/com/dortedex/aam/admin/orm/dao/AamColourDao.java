package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColour;

/**
 * Colours of the calendar (aam_colour).
 */
public interface AamColourDao {

  /**
   * NoRecordException when there is none.
   */
  AamColour getColor(Integer id);
}
