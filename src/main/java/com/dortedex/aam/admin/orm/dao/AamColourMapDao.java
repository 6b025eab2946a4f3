/*
 * Contract for colour assignments, where a map row ties a scheduler or an occurrence to a colour.
 * Scheduler lookups give an optional or a list. The occurrence lookup throws when no row exists.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColourMap;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Colours of schedulers and of occurrences (aam_colour_map), each with its colour.
 */
public interface AamColourMapDao {

  Optional<AamColourMap> getSchedulerColorMap(Integer schedulerId);

  List<AamColourMap> getSchedulerColorMaps(Collection<Integer> schedulerIds);

  /**
   * NoRecordException when the occurrence has no colour of its own.
   */
  AamColourMap getCalendarColorMap(Integer calendarId);

  void save(AamColourMap aamColourMap);

  void delete(Integer id);
}
