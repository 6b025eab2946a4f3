/*
 * Reads, saves and deletes DbItfSchedulers rows that belong to AAM property sources. A row belongs
 * to a source when its type holds the AAM_PROP_SOURCE code and its extid holds the source id.
 * Every method except delete uses the shared static RELATION. The dis alias on RELATION is what
 * the hand-written SQL fragments refer to. Calendar rows are reached through
 * db_itf_scheduler_calendar, joined on schedulerid.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DbItfSchedulersDaoImpl implements DbItfSchedulersDao {

    @Autowired
    private DSConf dsConf;

    /**
     * The alias must stay dis, because the SQL fragments below qualify columns as dis.type and
     * dis.extid.
     */
    private static final Relation<DbItfSchedulers> RELATION =
        new Relation<>(DbItfSchedulers.class).withNonInsertableNulls().withAlias("dis");

    @Override
    public List<DbItfSchedulers> loadByPropSourceId(int aamPropSourceId) {
        // Both fields must match, so a scheduler of another type with the same extid is not
        // returned.
        return RELATION.loadManyByFields(dsConf, Map.of(
            DbItfSchedulers.Fields.extid, aamPropSourceId,
            DbItfSchedulers.Fields.type, DbitfESchedulerType.AAM_PROP_SOURCE.getCode()));
    }

    @Override
    public List<DbItfSchedulers> loadByPropSourceIds(List<Integer> aamPropSourceIds) {
        return RELATION.selectMany(dsConf, "where type = :type and extid in (:aamPropSourceIds)",
            Map.of("type", DbitfESchedulerType.AAM_PROP_SOURCE.getCode(),
                "aamPropSourceIds", aamPropSourceIds));
    }

    @Override
    public List<DbItfSchedulers> loadByPropSourceIdsAndEventDate(List<Integer> aamPropSourceIds, LocalDateTime date) {
        // The inner join keeps only schedulers with at least one calendar row whose starttime is
        // at or after date. For example, a date of 10:00 matches a row starting at 10:00 but not
        // one starting at 09:59.
        return RELATION.selectMany(dsConf,
            "join db_itf_scheduler_calendar disc on disc.schedulerid = dis.id"
                + " where dis.type = :type "
                + " and dis.extid in (:aamPropSourceIds)"
                + " and disc.starttime >= :date",
            Map.of(
                "type", DbitfESchedulerType.AAM_PROP_SOURCE.getCode(),
                "aamPropSourceIds", aamPropSourceIds,
                "date", date
            )
        );
    }

    @Override
    public void save(DbItfSchedulers dbItfSchedulers) {
        RELATION.save(dsConf, dbItfSchedulers);
    }

    @Override
    public DbItfSchedulers load(int schedulerId) {
        return RELATION.loadOneById(dsConf, schedulerId);
    }

    @Override
    public void delete(Integer schedulerId) {
        new Relation<>(DbItfSchedulers.class).deleteOneById(dsConf, schedulerId);
    }

    @Override
    public boolean hasActiveEvent(Integer schedulerid) {
        // The relation is built per call with alias disc so the where fragment can qualify its
        // columns. Only calendar rows with deleted=false are counted, and Map.of throws
        // NullPointerException if schedulerid is null.
        Relation<DbItfSchedulerCalendar> calRelation = new Relation<>(DbItfSchedulerCalendar.class).withAlias("disc");
        long count = calRelation.selectCount(dsConf, new SimpleQuery(
            "where disc.schedulerid=:schedulerid" +
            " and disc.deleted=false",
            Map.of("schedulerid", schedulerid)
        ));
        return count > 0;
    }

    @Override
    public void deleteByPropSourceId(Integer aamPropSourceId) {
        // Map.of throws NullPointerException for a null aamPropSourceId before any delete is
        // issued.
        RELATION.deleteManyByFields(dsConf, Map.of(
            DbItfSchedulers.Fields.extid, aamPropSourceId,
            DbItfSchedulers.Fields.type, DbitfESchedulerType.AAM_PROP_SOURCE.getCode()));
    }
}
