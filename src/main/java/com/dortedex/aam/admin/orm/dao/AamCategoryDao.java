package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;

/**
 * Source categories (aam_category), one per NetspkEAamSourceCategory code and site.
 */
public interface AamCategoryDao {

  /**
   * The category of this code of the site of this server; NoRecordException when there is none.
   */
  AamCategory getByType(int type);
}
