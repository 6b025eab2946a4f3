/*
 * Reads scheduler occurrences either as bare rows or through one joined relation that attaches
 * scheduler, selection, source, category, properties and colours. Filtered reads start from
 * joined(), which supplies JOINS and its three fixed parameters. events() then adds the time
 * window and the optional zone, source and category conditions, and each public method adds its
 * own condition or suffix. Writes and loads by id or field use the bare relation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamColour;
import com.dortedex.aam.admin.db.model.sub.AamColourMap;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamColouringType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.nnmapper.AppendableQuery;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class DbItfSchedulerCalendarDaoImpl implements DbItfSchedulerCalendarDao {

  /**
   * Joins only schedulers of the prop-source type, whose extid names the selection row. Inner
   * joins drop occurrences that lack a scheduler, selection, source or properties; left joins keep
   * those with no category or colour.
   */
  private static final String JOINS = "join db_itf_schedulers dis on dis.id = disc.schedulerid and dis.type = :schedulerType"
      + " join aam_prop_source aps on aps.id = dis.extid"
      + " join aam_dev_source ds on ds.id = aps.sourceid"
      + " left join aam_category c on c.id = ds.categoryid"
      + " join aam_prop p on p.id = aps.propid"
      + " left join aam_colour_map scm on scm.objectid = dis.id and scm.type = :schedulerColour"
      + " left join aam_colour sc on sc.id = scm.colourid"
      + " left join aam_colour_map ccm on ccm.objectid = disc.id and ccm.type = :calendarColour"
      + " left join aam_colour cc on cc.id = ccm.colourid ";

  private final DSConf dsConf;
  /**
   * Bare occurrence relation; its alias disc matches the conditions built on JOINS, which lets
   * hasExceptions count with it.
   */
  private final Relation<DbItfSchedulerCalendar> rowRelation = new Relation<>(DbItfSchedulerCalendar.class).withAlias("disc");
  /**
   * Its aliases match those in JOINS, and the nesting builds the object graph callers read:
   * occurrence, scheduler, selection, source, category.
   */
  private final Relation<DbItfSchedulerCalendar> relation = new Relation<>(DbItfSchedulerCalendar.class).withAlias("disc").withJoins(
      new ToOnePrim<>(DbItfSchedulers.class).withAlias("dis").withJoins(
          new ToOnePrim<>(AamPropSource.class).withAlias("aps").withJoins(
              new ToOnePrim<>(AamDevSource.class).withAlias("ds").withJoins(new ToOnePrim<>(AamCategory.class).withAlias("c")),
              new ToOnePrim<>(AamProp.class).withAlias("p")),
          new ToOne<>(AamColourMap.class).withAlias("scm").withJoins(new ToOnePrim<>(AamColour.class).withAlias("sc"))),
      new ToOne<>(AamColourMap.class).withAlias("ccm").withJoins(new ToOnePrim<>(AamColour.class).withAlias("cc")));

  public DbItfSchedulerCalendarDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public DbItfSchedulerCalendar getById(int id) {
    return rowRelation.loadOneById(dsConf, id);
  }

  @Override
  public List<DbItfSchedulerCalendar> getBySchedulerId(Integer schedulerId) {
    return rowRelation.loadManyByFields(dsConf, Map.of("schedulerid", schedulerId));
  }

  @Override
  public List<DbItfSchedulerCalendar> getByTimeId(Integer timeId) {
    return rowRelation.loadManyByFields(dsConf, Map.of("timeid", timeId));
  }

  @Override
  public List<DbItfSchedulerCalendar> getSimilarCalendars(DbItfSchedulerCalendar calendar, Integer colourId) {
    AppendableQuery query = joined();
    // Same scheduler and start time but a different id, so the given calendar is left out.
    query.appendCondition("disc.schedulerid = :schedulerId and disc.starttime = :starttime and disc.id <> :id",
        Map.of("schedulerId", calendar.getSchedulerid(), "starttime", calendar.getStarttime(), "id", calendar.getId()));
    query.appendSuffix("order by disc.id");
    return relation.selectMany(dsConf, query);
  }

  @Override
  public List<DbItfSchedulerCalendar> selectEvents(Integer zoneId, Integer sourceId, LocalDateTime from, LocalDateTime to,
      boolean toExcluding, NetspkEAamSourceCategory category, int limit) {
    AppendableQuery query = events(zoneId, sourceId, from, to, toExcluding, category);
    // Ties in start time are broken by id, so the order and the limit cut are stable; e.g. limit
    // 50 returns the first 50 in that order.
    query.appendSuffix("order by disc.starttime, disc.id limit :limit", Map.of("limit", limit));
    return relation.selectMany(dsConf, query);
  }

  @Override
  public Boolean hasExceptions(Integer schedulerId, Integer zoneId, Integer sourceId, LocalDateTime from, LocalDateTime to,
      boolean toExcluding, NetspkEAamSourceCategory category) {
    AppendableQuery query = events(zoneId, sourceId, from, to, toExcluding, category);
    // The exception flag is added on top of the events filter; the joins stay, so an occurrence
    // counts only if its joined rows exist.
    query.appendCondition("disc.exception", Map.of());
    if (schedulerId != null) {
      query.appendCondition("disc.schedulerid = :schedulerId", Map.of("schedulerId", schedulerId));
    }
    // Counts the matching rows instead of loading them, and reports whether the count is above
    // zero.
    return rowRelation.selectCount(dsConf, query) > 0;
  }

  @Override
  public void create(DbItfSchedulerCalendar calendar) {
    // Same save as update; the save itself chooses between inserting and updating the row.
    rowRelation.save(dsConf, calendar);
  }

  @Override
  public void update(DbItfSchedulerCalendar calendar) {
    rowRelation.save(dsConf, calendar);
  }

  @Override
  public void delete(Integer id) {
    rowRelation.deleteOneById(dsConf, id);
  }

  private static AppendableQuery joined() {
    // Builds a new query on each call, because conditions are appended to it in place.
    return new AppendableQuery(JOINS, Map.of("schedulerType", DbitfESchedulerType.AAM_PROP_SOURCE.getCode(),
        "schedulerColour", NetspkEAamColouringType.SCHEDULER.getCode(), "calendarColour", NetspkEAamColouringType.CALENDAR.getCode()));
  }

  private static AppendableQuery events(Integer zoneId, Integer sourceId, LocalDateTime from, LocalDateTime to,
      boolean toExcluding, NetspkEAamSourceCategory category) {
    AppendableQuery query = joined();
    // The lower bound is always inclusive; toExcluding changes only the upper bound, e.g. from
    // 10:00 to 11:00 with toExcluding true leaves out an occurrence starting exactly at 11:00.
    query.appendCondition("not disc.deleted and disc.starttime >= :from and disc.starttime " + (toExcluding ? "<" : "<=") + " :to",
        Map.of("from", from, "to", to));
    if (zoneId != null) {
      // Filters by zone through the selection's properties row, which must belong to a zone object
      // with this id.
      query.appendCondition("p.objecttype = :zoneType and p.objectid = :zoneId",
          Map.of("zoneType", NetspkEAamPropType.ZONE.getCode(), "zoneId", zoneId));
    }
    if (sourceId != null) {
      query.appendCondition("aps.sourceid = :sourceId", Map.of("sourceId", sourceId));
    }
    if (category != null) {
      // c is left-joined, so once a category is given, occurrences whose source has no category
      // drop out.
      query.appendCondition("c.type = :category", Map.of("category", category.getCode()));
    }
    return query;
  }
}
