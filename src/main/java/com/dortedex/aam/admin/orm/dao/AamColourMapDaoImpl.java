/*
 * Reads colour maps with their colour joined and writes bare map rows. Every read goes through
 * maps, which filters by colouring type and object ids. The two public occurrence and scheduler
 * lookups differ only in the type they pass and in how they handle an empty result.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColour;
import com.dortedex.aam.admin.db.model.sub.AamColourMap;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamColouringType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToOnePrim;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class AamColourMapDaoImpl implements AamColourMapDao {

  private final DSConf dsConf;
  /**
   * Read relation: each loaded map carries its AamColour row through the ToOnePrim join.
   */
  private final Relation<AamColourMap> relation = new Relation<>(AamColourMap.class).withJoins(new ToOnePrim<>(AamColour.class));
  /**
   * Write relation without joins, used for save and delete of the map row.
   */
  private final Relation<AamColourMap> rowRelation = new Relation<>(AamColourMap.class);

  public AamColourMapDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  private List<AamColourMap> maps(NetspkEAamColouringType type, Collection<Integer> objectIds) {
    // An empty id collection returns an empty list without a query, which also keeps an empty IN
    // list out of the SQL.
    return objectIds.isEmpty() ? List.of() : relation.loadMany(dsConf, new SimpleQuery("where type = :type and objectid in (:ids)",
        Map.of("type", type.getCode(), "ids", objectIds)));
  }

  @Override
  public Optional<AamColourMap> getSchedulerColorMap(Integer schedulerId) {
    // The query has no order by, so if several rows match this scheduler, findFirst takes
    // whichever comes first.
    return maps(NetspkEAamColouringType.SCHEDULER, List.of(schedulerId)).stream().findFirst();
  }

  @Override
  public List<AamColourMap> getSchedulerColorMaps(Collection<Integer> schedulerIds) {
    return maps(NetspkEAamColouringType.SCHEDULER, schedulerIds);
  }

  @Override
  public AamColourMap getCalendarColorMap(Integer calendarId) {
    // An empty result turns into NoRecordException naming the occurrence id, instead of an empty
    // Optional as for schedulers.
    return maps(NetspkEAamColouringType.CALENDAR, List.of(calendarId)).stream().findFirst()
        .orElseThrow(() -> new NoRecordException("No colour of occurrence " + calendarId));
  }

  @Override
  public void save(AamColourMap aamColourMap) {
    rowRelation.save(dsConf, aamColourMap);
  }

  @Override
  public void delete(Integer id) {
    rowRelation.deleteOneById(dsConf, id);
  }
}
