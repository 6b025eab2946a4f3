/*
 * Stores zone source selections (aam_prop_source) and ranks them by priority. Entity reads and
 * writes go through one relation aliased aps. Counts, priority aggregates and the flat listings
 * run SQL on the JdbcTemplate and map rows into ZoneSourceGlobRaw or SourceZonePriorityRaw. The
 * fragments IN_ZONE and IN_CATEGORY need alias aps and their parameters, which zone and the
 * callers supply. Priorities lie in the bands of SourcePriorityGroup, and the min and max queries,
 * renumbering and the GLOBAL listing each work within one band.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamControlType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * A selection belongs to the zone whose properties (aam_prop of objecttype ZONE) it is in, and to
 * the category of its source (aam_dev_source.categoryid). Priorities order the selections of a
 * category across all zones, highest first.
 */
@Repository
public class AamPropSourceDaoImpl implements AamPropSourceDao {

    /**
     * Selections whose property row belongs to object :objectId of type :objectType; it needs the
     * alias aps.
     */
    private static final String IN_ZONE = "aps.propid in (select id from aam_prop where objecttype = :objectType and objectid = :objectId)";

    /**
     * Selections whose source's category has the code :category; a source with no category never
     * matches.
     */
    private static final String IN_CATEGORY = "aps.sourceid in (select ds.id from aam_dev_source ds join aam_category c"
            + " on c.id = ds.categoryid where c.type = :category)";

    /**
     * Flat listing: one row per zone selection with source, zone, priority and counts.
     * preceding_id is the id just above in the same band (HIGH, MEDIUM, rest), ordered by priority
     * desc, then id. For example, if ids 4 and 7 with priorities 900 and 850 fall in HIGH and id 2
     * in MEDIUM, then 4 and 2 get null and 7 gets 4. The lag runs after the caller's where clause.
     * scheds_count counts schedulers whose extid is the selection; ctrls_count counts trigger
     * controls whose objectid is it.
     */
    private static final String GLOBAL = "select aps.id, aps.sourceid source_id, ds.name source_name, z.id zone_id, z.name zone_name,"
            + " z.type zone_type, aps.priority, lag(aps.id) over (partition by case when aps.priority >= " + SourcePriorityGroup.HIGH.lowerBoundary()
            + " then 0 when aps.priority >= " + SourcePriorityGroup.MEDIUM.lowerBoundary() + " then 1 else 2 end order by aps.priority desc, aps.id) preceding_id,"
            + " (select count(*) from db_itf_schedulers s where s.extid = aps.id) scheds_count,"
            + " (select count(*) from aam_dev_control dc where dc.type = :control and dc.objectid = aps.id) ctrls_count"
            + " from aam_prop_source aps join aam_prop p on p.id = aps.propid and p.objecttype = :objectType"
            + " join aam_zone z on z.id = p.objectid join aam_dev_source ds on ds.id = aps.sourceid"
            + " left join aam_category c on c.id = ds.categoryid ";

    private final DSConf dsConf;
    private final NamedParameterJdbcTemplate jdbc;
    /**
     * Aliased aps so that IN_ZONE and IN_CATEGORY apply to its queries.
     */
    private final Relation<AamPropSource> relation = new Relation<>(AamPropSource.class).withAlias("aps").withNonInsertableNulls();

    public AamPropSourceDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    /**
     * Parameters that point IN_ZONE at a zone: the ZONE property type code and the zone id.
     */
    private static Map<String, Object> zone(int objectId) {
        return Map.of("objectType", NetspkEAamPropType.ZONE.getCode(), "objectId", objectId);
    }

    @Override
    public Optional<AamPropSource> findById(int id) {
        return relation.loadOneByIdOpt(dsConf, id);
    }

    @Override
    public boolean existsByIdInZone(int propSourceId, int zoneId) {
        // Copied because the Map.of result is immutable and id must be added.
        Map<String, Object> params = new HashMap<>(zone(zoneId));
        params.put("id", propSourceId);
        return relation.selectOneOpt(dsConf, "where aps.id = :id and " + IN_ZONE, params).isPresent();
    }

    @Override
    public List<AamPropSource> findByDevSourceAndProp(int sourceId, int propId) {
        return relation.loadManyByFields(dsConf, Map.of("sourceid", sourceId, "propid", propId));
    }

    @Override
    public List<AamPropSource> findByDevSource(int sourceId) {
        return relation.loadManyByFields(dsConf, Map.of("sourceid", sourceId));
    }

    /**
     * Ordered by the name of the source when the pageable sorts by name, else by priority.
     */
    @Override
    public List<AamPropSource> findByObjectIdAndObjectType(int zoneId, int type, Pageable pageable) {
        // The order is by name only when the sort has an order for the property "name"; otherwise
        // it is by priority.
        boolean byName = pageable.getSort().getOrderFor("name") != null;
        // The sort direction goes into the SQL as given, and aps.id breaks ties. A paged request
        // adds limit and offset: zero-based page 2 with size 20 gives limit 20 offset 40. The
        // caller's type is bound as objectType, so this also works for objects other than zones.
        return relation.selectMany(dsConf, "where " + IN_ZONE + " order by " + (byName ? "(select name from aam_dev_source ds where ds.id = aps.sourceid) "
                + pageable.getSort().getOrderFor("name").getDirection() : "aps.priority desc") + ", aps.id"
                + (pageable.isPaged() ? " limit " + pageable.getPageSize() + " offset " + pageable.getOffset() : ""),
                Map.of("objectType", type, "objectId", zoneId));
    }

    @Override
    public List<AamPropSource> findByPropId(int propId) {
        return relation.loadManyByFields(dsConf, Map.of("propid", propId));
    }

    @Override
    public int countByObjectIdAndObjectType(int id, int objectType) {
        // Counts the selections of any object, whose type the caller gives.
        return jdbc.queryForObject("select count(*) from aam_prop_source aps where aps.propid in (select id from aam_prop"
                + " where objecttype = :objectType and objectid = :objectId)", Map.of("objectType", objectType, "objectId", id), Integer.class);
    }

    @Override
    public void delete(int objectId, int sourceId) {
        // Does nothing when the source has no selection in that zone.
        findByZoneAndSource(objectId, sourceId).ifPresent(propSource -> relation.delete(dsConf, propSource));
    }

    @Override
    public void delete(int sourceId) {
        // Removes the source's selections in every zone at once.
        relation.deleteManyByFields(dsConf, Map.of("sourceid", sourceId));
    }

    @Override
    public void update(int propSourceId, ZoneSourceJson zoneSourceJson) {
        AamPropSource propSource = loadPropSource(propSourceId);
        // Only fields marked dirty in the request are applied, so a request that omits muted
        // leaves the stored value unchanged.
        if (zoneSourceJson.isDirtyField(ZoneSourceJson.Fields.enabled)) {
            propSource.setEnableEnum(zoneSourceJson.getEnabled());
        }
        if (zoneSourceJson.isDirtyField(ZoneSourceJson.Fields.muted)) {
            propSource.setMuteEnum(zoneSourceJson.getMuted());
        }
        relation.save(dsConf, propSource);
    }

    @Override
    public AamPropSource loadPropSource(int propSourceId) {
        return relation.loadOneById(dsConf, propSourceId);
    }

    @Override
    public Optional<AamPropSource> loadPropSourceByPropId(int propId, int sourceId) {
        // If several rows match the property and source, findFirst takes the first.
        return relation.loadManyByFields(dsConf, Map.of("propid", propId, "sourceid", sourceId)).stream().findFirst();
    }

    @Override
    public int createOrUpdateAamPropSource(AamPropSource propSource) {
        // The id is read after save so that a newly inserted row's id is returned too.
        relation.save(dsConf, propSource);
        return propSource.getId();
    }

    @Override
    public Integer findHighestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory aamSourceCategory,
                                                                 SourcePriorityGroup sourcePriorityGroup) {
        return priority("max", aamSourceCategory, sourcePriorityGroup);
    }

    @Override
    public Integer findLowestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory aamSourceCategory,
                                                                SourcePriorityGroup sourcePriorityGroup) {
        return priority("min", aamSourceCategory, sourcePriorityGroup);
    }

    /**
     * function is "max" or "min" from the two callers above and goes straight into the SQL.
     * Between makes both band boundaries inclusive. With no selection of the category in the band,
     * the aggregate is null and null is returned.
     */
    private Integer priority(String function, NetspkEAamSourceCategory category, SourcePriorityGroup group) {
        return jdbc.queryForObject("select " + function + "(aps.priority) from aam_prop_source aps where " + IN_CATEGORY
                + " and aps.priority between :lower and :upper", Map.of("category", category.getCode(),
                "lower", group.lowerBoundary(), "upper", group.upperBoundary()), Integer.class);
    }

    /**
     * Spreads the priorities of the category's selections in the group evenly over the group, in
     * their order; categoryCode is the category's code.
     */
    @Override
    public void renumberPriorities(int categoryCode, SourcePriorityGroup sourcePriorityGroup) {
        // The category's selections in the band, highest first, with ties in id order, so their
        // ranking survives renumbering.
        List<AamPropSource> selections = relation.selectMany(dsConf, "where " + IN_CATEGORY + " and aps.priority between :lower and :upper"
                + " order by aps.priority desc, aps.id", Map.of("category", categoryCode, "lower", sourcePriorityGroup.lowerBoundary(),
                "upper", sourcePriorityGroup.upperBoundary()));
        // Integer division. For a band of 100 to 200 with 3 selections, the step is 100 / 4 = 25.
        // With more selections than the band is wide, the step becomes 0 and every selection gets
        // the upper boundary.
        int step = (sourcePriorityGroup.upperBoundary() - sourcePriorityGroup.lowerBoundary()) / (selections.size() + 1);
        for (int i = 0; i < selections.size(); i++) {
            // The i-th selection gets upper − (i + 1) × step, so the example yields 175, 150 and
            // 125. No selection reaches the upper boundary unless the step is 0.
            selections.get(i).setPriority(sourcePriorityGroup.upperBoundary() - (i + 1) * step);
            relation.save(dsConf, selections.get(i));
        }
    }

    @Override
    public void saveAamPropSource(AamPropSource aamPropSource) {
        relation.save(dsConf, aamPropSource);
    }

    @Override
    public List<ZoneSourceGlobRaw> findZoneSourcesGlobal(int categoryCode) {
        // zone(0) supplies the objectType that the GLOBAL joins bind.
        Map<String, Object> params = new HashMap<>(zone(0));
        params.putAll(Map.of("category", categoryCode, "control", NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode()));
        // Filtering by category keeps the lag across all zones of that category, and drops sources
        // that have no category. BeanPropertyRowMapper maps aliases such as preceding_id onto
        // camel-case properties.
        return jdbc.query(GLOBAL + "where c.type = :category order by aps.priority desc, aps.id", params,
                new BeanPropertyRowMapper<>(ZoneSourceGlobRaw.class));
    }

    @Override
    public List<ZoneSourceGlobRaw> findZoneAndDevSinkSourcesGlobal(int zoneId, List<NetspkEAamZoneType> zoneTypes) {
        Map<String, Object> params = new HashMap<>(zone(zoneId));
        params.putAll(Map.of("control", NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode(),
                "zoneTypes", zoneTypes.stream().map(NetspkEAamZoneType::getCode).collect(Collectors.toList())));
        // The zone must have this id and one of the listed types; otherwise the list is empty. The
        // lag here runs within this one zone.
        return jdbc.query(GLOBAL + "where z.id = :objectId and z.type in (:zoneTypes) order by aps.priority desc, aps.id", params,
                new BeanPropertyRowMapper<>(ZoneSourceGlobRaw.class));
    }

    @Override
    public Optional<AamPropSource> findByZoneAndSource(int zoneId, int sourceId) {
        Map<String, Object> params = new HashMap<>(zone(zoneId));
        params.put("sourceId", sourceId);
        // selectOneOpt expects at most one selection of a source per zone.
        return relation.selectOneOpt(dsConf, "where aps.sourceid = :sourceId and " + IN_ZONE, params);
    }

    @Override
    public List<SourceZonePriorityRaw> findSourceZones(int sourceId) {
        // The zone id and priority of each zone selection of the source, ordered by zone id.
        // BeanPropertyRowMapper maps zone_id to zoneId.
        return jdbc.query("select p.objectid zone_id, aps.priority from aam_prop_source aps join aam_prop p on p.id = aps.propid"
                + " and p.objecttype = :objectType where aps.sourceid = :sourceId order by p.objectid",
                Map.of("objectType", NetspkEAamPropType.ZONE.getCode(), "sourceId", sourceId),
                new BeanPropertyRowMapper<>(SourceZonePriorityRaw.class));
    }
}
