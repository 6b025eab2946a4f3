/*
 * Reads and writes aam_prop rows through the mapper's Relation, mostly by object id and object
 * type, with one lookup that also loads a prop's categories, its stat record and the stat's
 * categories through joins. Each method builds its own Relation, so the only shared state is the
 * injected DSConf. Two bulk commands set or reset aam_prop_category volume for the zone props of a
 * site, picked out by nested subqueries. The single-result lookups hand the mapped list to
 * NeedOneUtil together with AamProp.class.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamPropCategoryStat;
import com.dortedex.aam.admin.db.model.sub.AamPropStat;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.AppendableQuery;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class AamPropDaoImpl implements AamPropDao {
    private static final Logger log = LoggerFactory.getLogger(AamPropDaoImpl.class);

    /**
     * Set once by the constructor and passed to every mapper call, so all methods use the same
     * data source.
     */
    private final DSConf dsConf;

    public AamPropDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * aam_category is joined twice, once under the prop's categories and once under the category
     * stats, so it needs two aliases, ac and acs, to keep the two sets of columns apart.
     */
    @Override
    public Optional<AamProp> findByObjectIdAndObjectType(int objectId, int objectType) {
        // These aliases must match the ones in appendSql, or the joined columns will not map onto
        // the nested objects.
        Relation<AamProp> relation = new Relation<>(AamProp.class).withAlias("ap").withJoins(
                new ToMany<>(AamPropCategory.class).withAlias("apc").withJoins(
                        new ToOnePrim<>(AamCategory.class).withAlias("ac")
                ),
                new ToOne<>(AamPropStat.class).withAlias("aps").withJoins(
                        new ToMany<>(AamPropCategoryStat.class).withAlias("apcs").withJoins(
                                new ToOnePrim<>(AamCategory.class).withAlias("acs")
                        )
                )
        );

        // Left joins keep a prop in the result even when it has no categories or stats.
        String appendSql = "left join aam_prop_category apc on (ap.id = apc.propid) " +
            "left join aam_category ac on (ac.id = apc.categoryid) " +
            "left join aam_prop_stat aps on aps.propid = ap.id " +
            "left join aam_prop_category_stat apcs on (aps.propid = apcs.propid) " +
            "left join aam_category acs on (acs.id = apcs.categoryid) " +
            "where ap.objectid = :objectid and ap.objecttype = :objecttype";

        // The left joins multiply rows. A prop with three category rows and two category-stat rows
        // comes back as six rows, which the relation maps under its ToMany joins before the list
        // reaches NeedOneUtil.
        AppendableQuery appendableQuery = new AppendableQuery(appendSql,
                Map.of("objectid", objectId, "objecttype", objectType));

        return NeedOneUtil.getOneOpt(relation.selectMany(dsConf, appendableQuery), AamProp.class);
    }

    @Override
    public AamProp loadByObjectIdAndObjectType(int objectId, int objectType) {
        // Unlike findByObjectIdAndObjectType, this returns a bare AamProp from
        // NeedOneUtil.getJustOne rather than an Optional.
        Relation<AamProp> relation = new Relation<>(AamProp.class);

        // Matches on objectid and objecttype only, with no joins.
        return NeedOneUtil.getJustOne(relation.loadManyByFields(dsConf,
                Map.of("objectid", objectId, "objecttype", objectType)), AamProp.class);
    }

    @Override
    public AamProp loadPropByZone(Integer zoneId) {
        // The alias "ap" is required because the appended join text refers to ap.objectid.
        Relation<AamProp> relation = new Relation<>(AamProp.class).withAlias("ap");

        // Restricting objecttype to the zone code ensures objectid is read as an aam_zone id.
        return NeedOneUtil.getJustOne(relation.loadMany(dsConf, new SimpleQuery(
                "join aam_zone az on ap.objectid=az.id where az.id=:zoneId and ap.objecttype=:objectType",
                Map.of("zoneId", zoneId,"objectType", NetspkEAamPropType.ZONE.getCode()))), AamProp.class);
    }

    @Override
    public void saveAamProp(AamProp aamProp) {
        Relation<AamProp> relation = new Relation<>(AamProp.class).withNonInsertableNulls();
        relation.save(dsConf, aamProp);
    }

    /**
     * Example: site 4 with zones 10 and 11 selects the props whose objecttype is the zone code and
     * whose objectid is 10 or 11. Their aam_prop_category rows for categoryid then get the new
     * volume.
     */
    @Override
    public void saveVolumeForZonesInSite(int siteId, int categoryid, Integer volume) {
        // Unlike the reset below, this does not filter zones by type.
        String command = "update aam_prop_category set volume = :volume " +
                "where categoryid = :categoryid and " +
                "propid in (select id from aam_prop where objecttype=:zoneType and objectid in (select id from aam_zone where siteid=:siteId))";

        // Map.of rejects null values, so a null volume throws NullPointerException before any SQL
        // runs.
        RsCommand.execute(dsConf, command, Map.of(
                "volume", volume,
                "zoneType", NetspkEAamPropType.ZONE.getCode(),
                "siteId", siteId,
                "categoryid", categoryid));
    }

    @Override
    public void resetVolumeForZonesInSite(int siteId, int categoryid) {
        // Sets volume back to defvolume, only for zone props of physical zones in the site.
        String command = "update aam_prop_category set volume = defvolume " +
                "where categoryid = :categoryid and propid in (select id from aam_prop where objecttype=:zoneType and objectid in (select id from aam_zone where siteid=:siteId and type=:type))";

        // zoneType and type both come from enum codes but filter different columns: zoneType
        // filters aam_prop.objecttype and type filters aam_zone.type.
        RsCommand.execute(dsConf, command, Map.of(
                "zoneType", NetspkEAamPropType.ZONE.getCode(),
                "siteId", siteId,
                "type", NetspkEAamZoneType.PHYSICAL.getCode(),
                "categoryid", categoryid));
    }

    @Override
    public AamProp loadPropById(int propId) {
        Relation<AamProp> relation = new Relation<>(AamProp.class);
        // This uses loadOneById, not the Opt form that other lookups use, so a missing id is left
        // to that call's own handling rather than turned into null or an empty Optional.
        return relation.loadOneById(dsConf, propId);
    }

    /**
     * Returns an Optional, so callers must handle a missing uuid themselves.
     */
    @Override
    public Optional<AamProp> loadPropByUuid(UUID uuid) {
        Relation<AamProp> relation = new Relation<>(AamProp.class);
        // Looks up by uuid alone, with no joins.
        return relation.selectOneOpt(dsConf, "where uuid = :uuid", Map.of("uuid", uuid));
    }
}
