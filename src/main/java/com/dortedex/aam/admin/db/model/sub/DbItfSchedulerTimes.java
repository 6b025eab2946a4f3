/*
 * Maps one time slot of a scheduler, read and written field by field through its accessors. The
 * start and end types decide whether the absolute time fields or the relative offsets apply.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A time of a scheduler (table db_itf_scheduler_times): a specific time of day (start type 0,
 * SPECIFIC_TIME) lasting length minutes (0: no end), or offsets in minutes from the opening or
 * closing of the opening hours (DbitfESchedulerTimeSched).
 */
public class DbItfSchedulerTimes {

  @Id(type = IdType.IDENTITY)
  protected Integer id;
  protected Integer schedulerid;
  /**
   * Primitive ints default to 0, so a new object starts as a specific time unless another type is
   * set.
   */
  protected int timeschedstarttype;
  protected int timeschedendtype;
  /**
   * The offsets are Integer and may be null, and they apply only to the relative start or end
   * types.
   */
  protected Integer relativestartoffset;
  protected Integer relativeendoffset;
  /**
   * Example: timehourstart 8, timeminstart 30 and length 90 give a slot from 08:30 to 10:00.
   */
  protected int timehourstart;
  protected int timeminstart;
  /**
   * Because 0 means no end, a slot with length 0 has only a start.
   */
  protected int length;

  public Integer getId() {
    return id;
  }

  public void setSchedulerid(Integer schedulerid) {
    this.schedulerid = schedulerid;
  }

  public int getTimeschedstarttype() {
    return timeschedstarttype;
  }

  public void setTimeschedstarttype(int timeschedstarttype) {
    this.timeschedstarttype = timeschedstarttype;
  }

  public int getTimeschedendtype() {
    return timeschedendtype;
  }

  public void setTimeschedendtype(int timeschedendtype) {
    this.timeschedendtype = timeschedendtype;
  }

  public Integer getRelativestartoffset() {
    return relativestartoffset;
  }

  public void setRelativestartoffset(Integer relativestartoffset) {
    this.relativestartoffset = relativestartoffset;
  }

  public Integer getRelativeendoffset() {
    return relativeendoffset;
  }

  public void setRelativeendoffset(Integer relativeendoffset) {
    this.relativeendoffset = relativeendoffset;
  }

  public int getTimehourstart() {
    return timehourstart;
  }

  public void setTimehourstart(int timehourstart) {
    this.timehourstart = timehourstart;
  }

  public int getTimeminstart() {
    return timeminstart;
  }

  public void setTimeminstart(int timeminstart) {
    this.timeminstart = timeminstart;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }
}
