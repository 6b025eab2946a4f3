package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;

import java.util.List;

/**
 * Sites (aam_site).
 */
public interface AamSiteDao {

  /**
   * The site which has private leaders set: this server's, with its properties.
   */
  AamSite getPrivateLeaderSite();

  /**
   * The site with its properties; null when there is none.
   */
  AamSite getAamSiteWithProp(int id);

  /**
   * All sites with their properties.
   */
  List<AamSite> getAamSites();
}
