/*
 * Keeps audio source rows with three relations, one for each use: reads joined to the category,
 * row-only saves, and a delete that takes the zone selections along. getPureSources builds its
 * where clause from optional filters, each adding one condition with its parameters, and joins
 * them with and. The read relation has no alias, so its conditions name the table aam_dev_source
 * directly.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import cz.nn.common.persistence.enums.HasCode;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public class AamDevSourceDaoImpl implements AamDevSourceDao {

  private final DSConf dsConf;
  /**
   * Read relation: each source comes with its AamCategory.
   */
  private final Relation<AamDevSource> relation = new Relation<>(AamDevSource.class).withJoins(new ToOnePrim<>(AamCategory.class));
  /**
   * Row-only writes with withNonInsertableNulls.
   */
  private final Relation<AamDevSource> rowRelation = new Relation<>(AamDevSource.class).withNonInsertableNulls();
  /**
   * Used only by deleteAamDevSource. withDeleteOrphan on the AamPropSource join removes the
   * source's zone selections along with it.
   */
  private final Relation<AamDevSource> withSelections = new Relation<>(AamDevSource.class)
      .withJoins(new ToMany<>(AamPropSource.class).withDeleteOrphan());

  public AamDevSourceDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamDevSource getAamDevSource(Integer id) {
    return relation.loadOneById(dsConf, id);
  }

  @Override
  public List<AamDevSource> findSourceByPropId(NetspkEAamSourceType type, Integer propId) {
    return relation.loadManyByFields(dsConf, Map.of("type", type.getCode(), "propid", propId));
  }

  /**
   * The conditions name the source by its table name, the alias of the relation.
   */
  @Override
  public List<AamDevSource> getPureSources(Collection<NetspkEAamSourceType> sourceTypes,
                                           Collection<NetspkEAamSourceCategory> categories, Integer zoneId, Boolean hasScheduler) {
    // The leading "true" keeps the clause valid and joinable with " and " when every filter is
    // null; all nulls give "where true order by ...".
    List<String> conditions = new ArrayList<>(List.of("true"));
    Map<String, Object> params = new HashMap<>();
    // An empty collection counts as no filter, like null, which also keeps an empty IN list out of
    // the SQL.
    if (sourceTypes != null && !sourceTypes.isEmpty()) {
      conditions.add("aam_dev_source.type in (:types)");
      params.put("types", codes(sourceTypes));
    }
    if (categories != null && !categories.isEmpty()) {
      conditions.add("aam_dev_source.categoryid in (select id from aam_category where type in (:categories))");
      params.put("categories", codes(categories));
    }
    // Selections of the current source. When zoneId is given the subquery is narrowed to that zone
    // before the scheduler filter reuses it, so hasScheduler then looks only at schedulers of that
    // zone's selections.
    String selections = "select aps.id from aam_prop_source aps where aps.sourceid = aam_dev_source.id";
    if (zoneId != null) {
      selections += " and aps.propid in (select id from aam_prop where objecttype = :objectType and objectid = :zoneId)";
      conditions.add("exists (" + selections + ")");
      params.put("objectType", NetspkEAamPropType.ZONE.getCode());
      params.put("zoneId", zoneId);
    }
    if (hasScheduler != null) {
      // A scheduler belongs to a selection through its extid, an aam_prop_source id. hasScheduler
      // false keeps sources none of whose selections has a scheduler.
      conditions.add((hasScheduler ? "" : "not ") + "exists (select 1 from db_itf_schedulers s where s.extid in (" + selections + "))");
    }
    return relation.loadMany(dsConf, new SimpleQuery("where " + String.join(" and ", conditions)
        + " order by aam_dev_source.name, aam_dev_source.id", params));
  }

  /**
   * Turns enum constants into their codes for the IN parameters.
   */
  private static List<Integer> codes(Collection<? extends HasCode> values) {
    return values.stream().map(HasCode::getCode).collect(Collectors.toList());
  }

  @Override
  public void saveAamDevSource(AamDevSource aamDevSource) {
    rowRelation.save(dsConf, aamDevSource);
  }

  @Override
  public void deleteAamDevSource(Integer id) {
    withSelections.deleteOneById(dsConf, id);
  }
}
