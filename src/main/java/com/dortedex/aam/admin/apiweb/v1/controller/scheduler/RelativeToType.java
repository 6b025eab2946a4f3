/*
 * Two anchors only, with no codes attached.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

/**
 * The end of the opening hours a relative time is counted from.
 */
public enum RelativeToType {
  OPENING, CLOSING
}
