/*
 * Mapped row of one calendar occurrence, with a plain getter and setter per column. schedulerid
 * and timeid tie it to its scheduler and time, starttime and length give its span, and deleted and
 * exception record its state while the row itself stays.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

/**
 * An occurrence of a scheduler time (table db_itf_scheduler_calendar), lasting length minutes
 * (none: no end). A deleted occurrence stays as a row; an exception is an occurrence edited
 * apart from its series, whose base occurrence is then deleted.
 */
public class DbItfSchedulerCalendarBase {

  @Id(type = IdType.IDENTITY)
  protected Integer id;
  protected Integer schedulerid;
  protected Integer timeid;
  protected LocalDateTime starttime;
  /**
   * Minutes; for example, starttime 08:00 with length 90 ends at 09:30, and null means the
   * occurrence has no end.
   */
  protected Integer length;
  protected String name;
  /**
   * Boxed like exception, so an unset flag reads as null, not false.
   */
  protected Boolean deleted;
  protected Boolean exception;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getSchedulerid() {
    return schedulerid;
  }

  public void setSchedulerid(Integer schedulerid) {
    this.schedulerid = schedulerid;
  }

  public Integer getTimeid() {
    return timeid;
  }

  public void setTimeid(Integer timeid) {
    this.timeid = timeid;
  }

  public LocalDateTime getStarttime() {
    return starttime;
  }

  public void setStarttime(LocalDateTime starttime) {
    this.starttime = starttime;
  }

  public Integer getLength() {
    return length;
  }

  public void setLength(Integer length) {
    this.length = length;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public Boolean getException() {
    return exception;
  }

  public void setException(Boolean exception) {
    this.exception = exception;
  }
}
