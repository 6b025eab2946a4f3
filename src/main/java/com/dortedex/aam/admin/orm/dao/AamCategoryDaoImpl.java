/*
 * Implements the category lookup with one relation aliased c, filtering categories by code and by
 * owning site.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamCategoryDaoImpl implements AamCategoryDao {

  private final DSConf dsConf;
  private final Relation<AamCategory> relation = new Relation<>(AamCategory.class).withAlias("c");

  public AamCategoryDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamCategory getByType(int type) {
    // The subquery keeps only categories whose siteid belongs to an aam_site row with
    // privateleader true, so the lookup is limited to that site's categories.
    return relation.selectOne(dsConf, "where c.type = :type and c.siteid in (select id from aam_site where privateleader)",
        Map.of("type", type));
  }
}
