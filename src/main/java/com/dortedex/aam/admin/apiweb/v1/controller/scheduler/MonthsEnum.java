/*
 * Month constants whose code comes from declaration order.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

/**
 * Months in calendar order; the code is the month's number, 1 to 12.
 */
public enum MonthsEnum {
  JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

  /**
   * JANUARY gives 0 + 1 = 1; reordering the constants would shift every code.
   */
  public int getCode() {
    return ordinal() + 1;
  }
}
