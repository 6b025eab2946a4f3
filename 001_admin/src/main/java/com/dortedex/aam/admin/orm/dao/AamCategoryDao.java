package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;

/**
 * Source categories (aam_category) of the sites.
 */
public interface AamCategoryDao {

  /**
   * The category of this server's site with the NetspkEAamSourceCategory code type;
   * NoRecordException when there is none.
   */
  AamCategory getByType(int type);
}
