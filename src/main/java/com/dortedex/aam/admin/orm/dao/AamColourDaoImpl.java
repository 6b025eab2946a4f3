/*
 * Implements the colour lookup as a primary-key load of aam_colour through a relation that has no
 * joins or alias. The injected DSConf supplies the data source for every call.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColour;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Repository;

@Repository
public class AamColourDaoImpl implements AamColourDao {

  private final DSConf dsConf;
  private final Relation<AamColour> relation = new Relation<>(AamColour.class);

  public AamColourDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamColour getColor(Integer id) {
    return relation.loadOneById(dsConf, id);
  }
}
