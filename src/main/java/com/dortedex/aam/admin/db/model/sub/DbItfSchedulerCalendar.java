/*
 * Adds two associations to the generated calendar base: the scheduler, joined through this row's
 * schedulerid, and the colour map, whose objectid is matched to this row's id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfSchedulerCalendarBase;

import cz.nn.nnmapper.Assoc;

/**
 * An occurrence with its scheduler and its own colour map (type CALENDAR), which the DAO that
 * joins them fills in.
 */
public class DbItfSchedulerCalendar extends DbItfSchedulerCalendarBase {

  @Assoc(fkHere = "schedulerid=id")
  protected DbItfSchedulers scheduler;

  @Assoc(fkThere = "objectid=id")
  protected AamColourMap colourMap;

  public DbItfSchedulers getScheduler() {
    return scheduler;
  }

  /**
   * Lets a caller attach a scheduler object it already holds, in place of one the mapper loads.
   */
  public void setScheduler(DbItfSchedulers scheduler) {
    this.scheduler = scheduler;
  }

  public AamColourMap getColourMap() {
    return colourMap;
  }
}
