package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamSiteDaoImpl implements AamSiteDao {

  private final DSConf dsConf;
  private final Relation<AamSite> relation = new Relation<>(AamSite.class);
  private final Relation<AamProp> propRelation = new Relation<>(AamProp.class);

  public AamSiteDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamSite getPrivateLeaderSite() {
    AamSite site = relation.selectOne(dsConf, "where privateleader", Map.of());
    site.setAamProp(propRelation.loadManyByFields(dsConf, Map.of("objecttype", NetspkEAamPropType.SITE.getCode(),
        "objectid", site.getId())).stream().findFirst().orElse(null));
    return site;
  }
}
