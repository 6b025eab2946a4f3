/*
 * The choice of time model; the constants carry no codes.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

/**
 * How the times of a scheduler are given: fixed times of day, or relative to the opening hours.
 */
public enum TimeSchedulingEnum {
  SPECIFIC_TIME, RELATIVE_TO_OPENING_HOUR
}
