/*
 * Contract for the time rows of one scheduler: each row is saved on its own, and the rows are read
 * back or removed as a whole set by the scheduler id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerTimes;

import java.util.List;

/**
 * Times of the schedulers (db_itf_scheduler_times).
 */
public interface DbItfSchedulerTimesDao {

  void save(DbItfSchedulerTimes dbItfSchedulerTimes);

  /**
   * The scheduler's times in the order they were saved.
   */
  List<DbItfSchedulerTimes> loadBySchedId(Integer schedulerId);

  /**
   * Deletes the scheduler's times with their occurrences.
   */
  void deleteBySchedulerId(Integer schedulerId);
}
