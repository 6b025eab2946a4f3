/*
 * Implements the statistics contract over one join-free relation. The sink id is the row's primary
 * key, so get loads by id and save writes the row keyed by it.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AamDevSinkStatDaoImpl implements AamDevSinkStatDao {

  private final DSConf dsConf;
  private final Relation<AamDevSinkStat> relation = new Relation<>(AamDevSinkStat.class);

  public AamDevSinkStatDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public List<AamDevSinkStat> getAll() {
    // Ordered by sinkid so the listing is stable.
    return relation.selectMany(dsConf, "order by sinkid");
  }

  @Override
  public AamDevSinkStat get(int sinkId) {
    return relation.loadOneById(dsConf, sinkId);
  }

  @Override
  public void save(AamDevSinkStat aamDevSinkStat) {
    relation.save(dsConf, aamDevSinkStat);
  }
}
