/*
 * Carries a list of device MAC addresses, each element checked by the MACAddress constraint. A
 * dirty set records whether setMacs was called, so callers can tell a supplied list from an absent
 * one.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.MACAddress;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;
import java.util.List;

import lombok.Getter;

@Getter public class AssignedDevicesJson {

  @Schema(
      example = "[ \"00:0a:95:9d:68:31\", \"00:0a:95:9d:68:32\", \"00:0a:95:9d:68:33\" ]",
      description = "MAC addresses of the devices") private List<@MACAddress String> macs;

  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @JsonIgnore
  public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  /**
   * Marks macs dirty for a null or empty list too.
   */
  public void setMacs(final List<String> macs) {
    dirtyFields.add(Fields.macs);
    this.macs = macs;
  }

  public enum Fields {
    macs
  }
}
