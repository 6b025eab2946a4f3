package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamSiteDaoImpl implements AamSiteDao {

  private final DSConf dsConf;
  private final Relation<AamSite> relation = new Relation<>(AamSite.class);

  public AamSiteDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamSite getPrivateLeaderSite() {
    return relation.selectOne(dsConf, "where privateleader", Map.of());
  }
}
