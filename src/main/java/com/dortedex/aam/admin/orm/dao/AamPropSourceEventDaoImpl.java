/*
 * Saves source-selection events through one mapper relation bound to the injected data source,
 * with no other state, so every call stands alone.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropSourceEvent;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Repository;

@Repository
public class AamPropSourceEventDaoImpl implements AamPropSourceEventDao {

  private final DSConf dsConf;
  /**
   * Built once and reused for every save, and it has no joins, so only the event row is written.
   */
  private final Relation<AamPropSourceEvent> relation = new Relation<>(AamPropSourceEvent.class);

  public AamPropSourceEventDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public void saveAamPropSourceEvent(AamPropSourceEvent aamPropSourceEvent) {
    relation.save(dsConf, aamPropSourceEvent);
  }
}
