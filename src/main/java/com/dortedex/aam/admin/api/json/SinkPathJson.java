/*
 * Holds a sink's path data for JSON binding and records which fields were assigned through their
 * setters, so a caller can tell an explicit value from an untouched default. Each setter marks its
 * field before storing it, and isDirtyField reads those marks.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.EnumSet;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class SinkPathJson {
  /**
   * Excluded from JSON and from equality, so two objects with equal values compare equal whatever
   * was set.
   */
  @JsonIgnore @EqualsAndHashCode.Exclude private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  public enum Fields {
    sinkId,
    deviceMac,
    deviceName,
    path
  }

  @JsonIgnore
  public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  public void setSinkId(int sinkId) {
    this.dirtyFields.add(Fields.sinkId);
    this.sinkId = sinkId;
  }

  /**
   * A field is marked even when set to null, so an explicit null still counts as dirty.
   */
  public void setDeviceMac(String deviceMac) {
    this.dirtyFields.add(Fields.deviceMac);
    this.deviceMac = deviceMac;
  }

  public void setDeviceName(String deviceName) {
    this.dirtyFields.add(Fields.deviceName);
    this.deviceName = deviceName;
  }

  public void setPath(List<ZoneShortJson> path) {
    this.dirtyFields.add(Fields.path);
    this.path = path;
  }

  int sinkId;
  String deviceMac;
  String deviceName;
  List<ZoneShortJson> path;
}
