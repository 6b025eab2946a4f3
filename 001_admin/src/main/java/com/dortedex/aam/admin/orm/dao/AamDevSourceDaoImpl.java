package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import org.springframework.stereotype.Repository;

@Repository
public class AamDevSourceDaoImpl implements AamDevSourceDao {

  private final DSConf dsConf;
  private final Relation<AamDevSource> relation = new Relation<>(AamDevSource.class).withJoins(new ToOnePrim<>(AamCategory.class));
  private final Relation<AamDevSource> rowRelation = new Relation<>(AamDevSource.class).withNonInsertableNulls();

  public AamDevSourceDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamDevSource getAamDevSource(Integer id) {
    return relation.loadOneById(dsConf, id);
  }

  @Override
  public void saveAamDevSource(AamDevSource aamDevSource) {
    rowRelation.save(dsConf, aamDevSource);
  }

  @Override
  public void deleteAamDevSource(Integer id) {
    rowRelation.deleteOneById(dsConf, id);
  }
}
