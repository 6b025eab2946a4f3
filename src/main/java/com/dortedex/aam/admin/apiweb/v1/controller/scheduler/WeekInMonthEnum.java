/*
 * Maps each week choice to its stored code.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

/**
 * A week of the month as stored: 1 to 4, or -1 for the last one.
 */
public enum WeekInMonthEnum {
  WEEK_1(1), WEEK_2(2), WEEK_3(3), WEEK_4(4), LAST(-1);

  private final int code;

  WeekInMonthEnum(int code) {
    this.code = code;
  }

  /**
   * LAST is -1, so codes cannot come from the ordinal, which for LAST is 4.
   */
  public int getCode() {
    return code;
  }
}
