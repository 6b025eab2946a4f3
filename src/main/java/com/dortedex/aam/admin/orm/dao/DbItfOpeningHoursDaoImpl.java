/*
 * Looks up opening hours by properties id through one relation bound to the injected data source.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class DbItfOpeningHoursDaoImpl implements DbItfOpeningHoursDao {

  private final DSConf dsConf;
  private final Relation<DbItfOpeningHours> relation = new Relation<>(DbItfOpeningHours.class);

  public DbItfOpeningHoursDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public Optional<DbItfOpeningHours> getForProp(Integer propId) {
    // The query allows several rows per propid; the lowest id wins, and if there are none the
    // Optional is empty.
    return relation.loadMany(dsConf, new SimpleQuery("where propid = :propId order by id", Map.of("propId", propId)))
        .stream().findFirst();
  }
}
