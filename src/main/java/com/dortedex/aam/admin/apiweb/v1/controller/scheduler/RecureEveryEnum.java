/*
 * The recurrence periods a scheduler can use; no codes are attached.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

public enum RecureEveryEnum {
  NONE, DAY, WEEK, MONTH, YEAR
}
