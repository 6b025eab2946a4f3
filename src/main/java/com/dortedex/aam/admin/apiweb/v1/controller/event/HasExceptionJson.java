/*
 * Wraps a single nullable flag with hand-written accessors. It is null until set, so a response
 * can carry true, false or null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.event;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Whether occurrences of a time window are exceptions to their series.
 */
public class HasExceptionJson {

  @Schema(description = "True when an occurrence found was edited apart from its series")
  private Boolean hasException;

  public Boolean getHasException() {
    return hasException;
  }

  public void setHasException(Boolean hasException) {
    this.hasException = hasException;
  }
}
