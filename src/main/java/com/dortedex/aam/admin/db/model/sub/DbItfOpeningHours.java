/*
 * Read-only mapping: only the generated id is exposed, and propid has no accessor in this class.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * The opening hours of a site's or zone's properties propid (table db_itf_opening_hours), which
 * schedulers relative to the opening hours refer to.
 */
public class DbItfOpeningHours {

  @Id(type = IdType.IDENTITY)
  protected Integer id;
  protected Integer propid;

  public Integer getId() {
    return id;
  }
}
