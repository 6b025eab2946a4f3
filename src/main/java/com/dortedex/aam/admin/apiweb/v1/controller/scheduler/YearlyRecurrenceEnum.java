/*
 * Yearly recurrence kinds, named like those of MonthlyRecurrenceEnum; no codes.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

public enum YearlyRecurrenceEnum {
  SPECIFIC_DAY_IN_MONTH, WEEKDAY_IN_MONTH
}
