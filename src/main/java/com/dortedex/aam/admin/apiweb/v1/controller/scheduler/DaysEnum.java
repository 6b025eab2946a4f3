/*
 * Ties each weekday to its DbitfESchedulerDay constant, so a day's numeric code can be read or
 * looked up.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerDay;

/**
 * A day of the week, coded as its DbitfESchedulerDay bit.
 */
public enum DaysEnum {
  MONDAY(DbitfESchedulerDay.MONDAY), TUESDAY(DbitfESchedulerDay.TUESDAY), WEDNESDAY(DbitfESchedulerDay.WEDNESDAY),
  THURSDAY(DbitfESchedulerDay.THURSDAY), FRIDAY(DbitfESchedulerDay.FRIDAY), SATURDAY(DbitfESchedulerDay.SATURDAY),
  SUNDAY(DbitfESchedulerDay.SUNDAY);

  private final DbitfESchedulerDay day;

  DaysEnum(DbitfESchedulerDay day) {
    this.day = day;
  }

  public int getCode() {
    return day.getCode();
  }

  /**
   * Matches by exact code equality. An unknown code, or a value combining several day bits,
   * matches no single constant and throws IllegalArgumentException.
   */
  public static DaysEnum withCode(int code) {
    for (DaysEnum value : values()) {
      if (value.getCode() == code) {
        return value;
      }
    }
    throw new IllegalArgumentException("No day with code " + code);
  }
}
