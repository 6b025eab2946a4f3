/*
 * Describes one device sink: its id, owning device name, sink name, output gain in two units,
 * stream state, zone membership and whether a test tone is playing. Every setter, including those
 * for the primitive booleans, adds its field to a dirty set before storing the value. isDirtyField
 * then reports which fields were set, whether by Jackson during deserialization or by code filling
 * the object.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;
import java.util.List;

import lombok.Getter;

@Getter public class AamDevSinkJson {

  @Schema(example = "123", description = "Id of device sink") private Integer id;

  @Schema(example = "AXIS C1004-E (ACCC8F01329A)", description = "Name of device") private String deviceName;

  @Schema(example = "Sink 123", description = "Name of device sink. It is obtained by site API request.")
  private String name;

  /**
   * Scaled percent-like units, while outputGainDB holds the level in decibels; the two are
   * separate fields, and setting one leaves the other untouched.
   */
  @Schema(example = "-500", description = "Output gain of the speaker in percent (TV volume) like units * 1000")
  private Integer outputGain;

  @Schema(example = "-500", description = "Output gain of the speaker in [dB] units") private Integer outputGainDB;

  private AamDevSinkStatJson stream;

  /**
   * Primitive, so it reads false until set; isDirtyField(Fields.inZone) is the only way to tell a
   * false that was set from the default.
   */
  @Schema(example = "false",
          description = "Read only value whether sink has assigned a zone. It’s possible to filter out "
              + "devices without zones but when more sinks present in a device this provide ability to distinguish "
              + "which concrete sink hasn’t zone.") private boolean inZone;

  /**
   * Left out of JSON output while null, so the zones key is absent unless a list was set; an empty
   * list is still written.
   */
  @Schema(description = "Assigned zones") @JsonInclude(JsonInclude.Include.NON_NULL)
  private List<ZoneShortJson> zones;

  /**
   * Primitive like inZone, so it defaults to false before any setter runs.
   */
  private boolean testToneIsPlaying;

  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @JsonIgnore public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  public void setId(final Integer id) {
    dirtyFields.add(Fields.id);
    this.id = id;
  }

  public void setName(final String name) {
    dirtyFields.add(Fields.name);
    this.name = name;
  }

  public void setOutputGain(final Integer outputGain) {
    dirtyFields.add(Fields.outputGain);
    this.outputGain = outputGain;
  }

  public void setStream(final AamDevSinkStatJson stream) {
    dirtyFields.add(Fields.stream);
    this.stream = stream;
  }

  public void setInZone(final boolean inZone) {
    dirtyFields.add(Fields.inZone);
    this.inZone = inZone;
  }

  public void setZones(final List<ZoneShortJson> zones) {
    dirtyFields.add(Fields.zones);
    this.zones = zones;
  }

  public void setTestToneIsPlaying(final boolean testToneIsPlaying) {
    dirtyFields.add(Fields.testToneIsPlaying);
    this.testToneIsPlaying = testToneIsPlaying;
  }

  public void setOutputGainDB(final Integer outputGainDB) {
    dirtyFields.add(Fields.outputGainDB);
    this.outputGainDB = outputGainDB;
  }

  public void setDeviceName(final String deviceName) {
    dirtyFields.add(Fields.deviceName);
    this.deviceName = deviceName;
  }

  /**
   * One constant per settable property. A new property needs both a constant and a setter that
   * records it, or isDirtyField will never report it.
   */
  public enum Fields {
    id, name, outputGain, outputGainDB, stream, inZone, zones, testToneIsPlaying, deviceName
  }
}
