/*
 * Maps zones with the mapper and walks the zone tree with a recursive SQL query through Spring's
 * NamedParameterJdbcTemplate. Every read of full zones ends with withProps, one batched query that
 * attaches each zone's properties row. save writes the zone before its properties because the
 * properties need the zone id, and it seeds a new properties row with category rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Query;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AamZoneDaoImpl implements AamZoneDao {

  /**
   * Recursive query: it starts from :zoneId at depth 0 and adds each child of a row already found,
   * one level deeper. With edges 1→2 and 2→3, zone 1 yields (1,0), (2,1), (3,2); the start zone is
   * always included.
   */
  private static final String SUBTREE = "with recursive t (id, depth) as (select :zoneId, 0 union all"
      + " select b.childid, t.depth + 1 from aam_zone_bind b join t on b.zoneid = t.id) ";

  private final DSConf dsConf;
  private final NamedParameterJdbcTemplate jdbc;
  /**
   * Plain relation aliased z, used for single loads, pages, content zones and writes.
   */
  private final Relation<AamZone> relation = new Relation<>(AamZone.class).withAlias("z").withNonInsertableNulls();
  /**
   * Same alias, but it also loads the zone's bind rows, for callers that need the child edges.
   */
  private final Relation<AamZone> withChildren = new Relation<>(AamZone.class).withAlias("z").withJoins(new ToMany<>(AamZoneBind.class));
  private final Relation<AamProp> propRelation = new Relation<>(AamProp.class).withNonInsertableNulls();
  private final Relation<AamZoneBind> bindRelation = new Relation<>(AamZoneBind.class);

  public AamZoneDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
    this.dsConf = dsConf;
    this.jdbc = jdbc;
  }

  @Override
  public AamZone getAamZone(int id) {
    AamZone zone = relation.loadOneById(dsConf, id);
    withProps(List.of(zone));
    return zone;
  }

  @Override
  public AamZone getAamZoneWithChildren(int id) {
    AamZone zone = withChildren.loadOneByIdOpt(dsConf, id).orElse(null);
    if (zone != null) {
      withProps(List.of(zone));
    }
    return zone;
  }

  @Override
  public List<AamZone> getZones(List<NetspkEAamZoneType> types) {
    List<AamZone> zones = withChildren.loadMany(dsConf, new SimpleQuery("where z.type in (:types) order by z.id",
        Map.of("types", types.stream().map(NetspkEAamZoneType::getCode).collect(Collectors.toList()))));
    withProps(zones);
    return zones;
  }

  @Override
  public Page<AamZone> getZones(Query query, Pageable pageable) {
    Page<AamZone> zones = relation.selectPage(dsConf, query, pageable);
    withProps(zones.getContent());
    return zones;
  }

  @Override
  public void save(AamZone aamZone) {
    relation.save(dsConf, aamZone);
    AamProp prop = aamZone.getAamProp();
    if (prop != null) {
      // Checked before the save, because the save gives the row an id.
      boolean created = prop.getId() == null;
      prop.setObjectid(aamZone.getId());
      prop.setObjecttypeEnum(NetspkEAamPropType.ZONE);
      propRelation.save(dsConf, prop);
      if (created) {
        // Gives a new zone one enabled, unmuted category row, with volumes at 0, for each category
        // of its site.
        RsCommand.execute(dsConf, "insert into aam_prop_category (propid, categoryid, enable, mute, volume, defvolume)"
            + " select :propId, id, 1, 0, 0, 0 from aam_category where siteid = :siteId", Map.of("propId", prop.getId(), "siteId", aamZone.getSiteid()));
      }
    }
  }

  @Override
  public void delete(int id) {
    // The properties row is deleted explicitly because it is tied to the zone only by object type
    // and id.
    RsCommand.execute(dsConf, "delete from aam_prop where objecttype = :type and objectid = :id",
        Map.of("type", NetspkEAamPropType.ZONE.getCode(), "id", id));
    relation.deleteOneById(dsConf, id);
  }

  @Override
  public Map<Integer, Integer> getParentIds(List<Integer> zoneIds) {
    // An empty list returns an empty map without a query; toMap would fail on a child listed
    // twice.
    return zoneIds.isEmpty() ? Map.of() : bindRelation.loadMany(dsConf, new SimpleQuery("where childid in (:ids)",
        Map.of("ids", zoneIds))).stream().collect(Collectors.toMap(AamZoneBind::getChildid, AamZoneBind::getZoneid));
  }

  @Override
  public void setParent(int zoneId, Integer parentId) {
    // Every edge with the zone as child is dropped first, so the zone never ends up with two
    // parents.
    bindRelation.deleteManyByFields(dsConf, Map.of("childid", zoneId));
    if (parentId != null) {
      AamZoneBind bind = new AamZoneBind();
      bind.setZoneid(parentId);
      bind.setChildid(zoneId);
      bindRelation.save(dsConf, bind);
    }
  }

  @Override
  public List<Integer> getSubtreeIds(int zoneId) {
    return jdbc.queryForList(SUBTREE + "select id from t", Map.of("zoneId", zoneId), Integer.class);
  }

  @Override
  public int getMaxChildDepth(int zoneId) {
    // A zone with no children gives max depth 0; with edges 1→2→3, zone 1 gives 2.
    return jdbc.queryForObject(SUBTREE + "select max(depth) from t", Map.of("zoneId", zoneId), Integer.class);
  }

  @Override
  public List<AamZone> getPureContentZones(Integer sourceId) {
    Map<String, Object> params = new HashMap<>();
    params.put("type", NetspkEAamZoneType.CONTENT.getCode());
    params.put("objectType", NetspkEAamPropType.ZONE.getCode());
    params.put("sourceId", sourceId);
    // The sourceId clause is added only when sourceId is given, but the parameter is always put in
    // the map, so a HashMap is used because Map.of rejects null values.
    return relation.loadMany(dsConf, new SimpleQuery("where z.type = :type" + (sourceId == null ? "" : " and z.id in (select p.objectid"
        + " from aam_prop p join aam_prop_source aps on aps.propid = p.id where p.objecttype = :objectType and aps.sourceid = :sourceId)")
        + " order by z.name, z.id", params));
  }

  private void withProps(List<AamZone> zones) {
    if (zones.isEmpty()) {
      return;
    }
    // Zones without a row get null, and two rows for one zone make toMap throw.
    Map<Integer, AamProp> props = propRelation.loadMany(dsConf, new SimpleQuery("where objecttype = :type and objectid in (:ids)",
        Map.of("type", NetspkEAamPropType.ZONE.getCode(), "ids", zones.stream().map(AamZone::getId).collect(Collectors.toList()))))
        .stream().collect(Collectors.toMap(AamProp::getObjectid, Function.identity()));
    zones.forEach(zone -> zone.setAamProp(props.get(zone.getId())));
  }
}
