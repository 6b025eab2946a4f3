/*
 * Implements device controls over one relation aliased dc. Plain lookups filter by devid. The zone
 * and source lookup follows a trigger control's objectid into aam_prop_source and its zone
 * property.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevControl;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamControlType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamDevControlDaoImpl implements AamDevControlDao {

  private final DSConf dsConf;
  private final Relation<AamDevControl> relation = new Relation<>(AamDevControl.class).withAlias("dc");

  public AamDevControlDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public List<AamDevControl> loadByDevid(Integer devid) {
    // Sorted by controlid, then by id, so controls sharing a controlid come out in a stable order.
    return relation.loadMany(dsConf, new SimpleQuery("where dc.devid = :devid order by dc.controlid, dc.id", Map.of("devid", devid)));
  }

  @Override
  public List<AamDevControl> loadByZoneAndSource(Integer zoneId, Integer sourceId) {
    // A HashMap is used because zoneId or sourceId may be null, and Map.of throws
    // NullPointerException on null values.
    Map<String, Object> params = new HashMap<>();
    params.put("type", NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode());
    params.put("objectType", NetspkEAamPropType.ZONE.getCode());
    params.put("zoneId", zoneId);
    params.put("sourceId", sourceId);
    // A trigger's objectid is an aam_prop_source id. The casts give a possibly null parameter a
    // type for the is null test. For example, zoneId null and sourceId 5 returns every trigger of
    // source 5 in any zone.
    return relation.loadMany(dsConf, new SimpleQuery("where dc.type = :type and dc.objectid in (select aps.id from aam_prop_source aps"
        + " join aam_prop p on p.id = aps.propid and p.objecttype = :objectType"
        + " where (cast(:zoneId as integer) is null or p.objectid = :zoneId)"
        + " and (cast(:sourceId as integer) is null or aps.sourceid = :sourceId)) order by dc.id", params));
  }

  @Override
  public void save(AamDevControl aamDevControl) {
    relation.save(dsConf, aamDevControl);
  }

  @Override
  public void delete(Integer id) {
    relation.deleteOneById(dsConf, id);
  }

  @Override
  public void deleteAamDevControls(Integer devid) {
    // Removes every control row whose devid equals the given devid.
    relation.deleteManyByFields(dsConf, Map.of("devid", devid));
  }
}
