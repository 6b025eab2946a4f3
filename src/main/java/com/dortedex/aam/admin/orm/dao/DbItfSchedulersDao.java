/*
 * Contract for the schedulers that belong to source selections: lookup by one or many selection
 * ids, by single id, and by upcoming occurrence, plus save and the deletes.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Schedulers (db_itf_schedulers) of source selections (aam_prop_source).
 */
public interface DbItfSchedulersDao {

  /**
   * All schedulers of one source selection.
   */
  List<DbItfSchedulers> loadByPropSourceId(int aamPropSourceId);

  /**
   * The same lookup for several selections in one call.
   */
  List<DbItfSchedulers> loadByPropSourceIds(List<Integer> aamPropSourceIds);

  /**
   * The schedulers of these selections with an occurrence starting at or after date.
   */
  List<DbItfSchedulers> loadByPropSourceIdsAndEventDate(List<Integer> aamPropSourceIds, LocalDateTime date);

  /**
   * Stores a scheduler row. Its times and occurrences are saved through their own contracts.
   */
  void save(DbItfSchedulers dbItfSchedulers);

  /**
   * NoRecordException when there is none.
   */
  DbItfSchedulers load(int schedulerId);

  /**
   * Deletes the scheduler with its times and occurrences.
   */
  void delete(Integer schedulerId);

  /**
   * Whether the scheduler has an occurrence that is not deleted.
   */
  boolean hasActiveEvent(Integer schedulerid);

  /**
   * Removes the schedulers of a source selection.
   */
  void deleteByPropSourceId(Integer aamPropSourceId);
}
