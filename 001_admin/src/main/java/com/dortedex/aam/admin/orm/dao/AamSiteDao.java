package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;

/**
 * Sites (aam_site).
 */
public interface AamSiteDao {

  /**
   * The site which has private leaders set: this server's, with its properties.
   */
  AamSite getPrivateLeaderSite();
}
