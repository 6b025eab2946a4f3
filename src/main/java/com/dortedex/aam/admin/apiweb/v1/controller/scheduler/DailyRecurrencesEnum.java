/*
 * Daily recurrence options; the constants carry no codes.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

public enum DailyRecurrencesEnum {
  DAYS, WORKING_DAYS
}
