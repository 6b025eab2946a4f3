/*
 * Declares reads of scheduler occurrences, either bare (by id, scheduler or time) or joined for
 * event views, plus an exception check that applies the same filter as the event read, and writes
 * of single rows. The joined reads and the check share one set of join and filter rules in the
 * implementation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Occurrences of the schedulers (db_itf_scheduler_calendar).
 */
public interface DbItfSchedulerCalendarDao {

  /**
   * The occurrence row alone; NoRecordException when there is none.
   */
  DbItfSchedulerCalendar getById(int id);

  /**
   * Every occurrence row of the scheduler, without joined data.
   */
  List<DbItfSchedulerCalendar> getBySchedulerId(Integer schedulerId);

  /**
   * Every occurrence row that refers to this time id, without joined data.
   */
  List<DbItfSchedulerCalendar> getByTimeId(Integer timeId);

  /**
   * The other occurrences of the calendar's scheduler that start when it starts, each with its
   * colour map and its scheduler's, for the caller to compare with colourId.
   */
  List<DbItfSchedulerCalendar> getSimilarCalendars(DbItfSchedulerCalendar calendar, Integer colourId);

  /**
   * The occurrences that are not deleted and start from from to to (excluding to when
   * toExcluding), of the zone, source and category when given, in the order they start, at most
   * limit of them; each with its scheduler, the scheduler's selection, source (with its category)
   * and properties, and the colour maps of the occurrence and of the scheduler.
   */
  List<DbItfSchedulerCalendar> selectEvents(Integer zoneId, Integer sourceId, LocalDateTime from, LocalDateTime to,
      boolean toExcluding, NetspkEAamSourceCategory category, int limit);

  /**
   * Whether any occurrence selectEvents would find, of the scheduler when given, is an exception.
   */
  Boolean hasExceptions(Integer schedulerId, Integer zoneId, Integer sourceId, LocalDateTime from, LocalDateTime to,
      boolean toExcluding, NetspkEAamSourceCategory category);

  /**
   * Writes a new occurrence row; the implementation makes the same save call as update.
   */
  void create(DbItfSchedulerCalendar calendar);

  /**
   * Writes changes to an occurrence row, without its joined data.
   */
  void update(DbItfSchedulerCalendar calendar);

  void delete(Integer id);
}
