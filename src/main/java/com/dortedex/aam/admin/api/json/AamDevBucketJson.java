/*
 * Request body carrying device MAC addresses and an optional output gain to set on all of them.
 * Each setter adds its field to a dirty set before storing the value, so isDirtyField tells
 * whether JSON supplied a property. That lets an omitted outputGain be told apart from one that
 * was sent.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.MACAddress;
import com.dortedex.aam.admin.validation.annotation.OutputGain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;
import java.util.List;

import lombok.Getter;

@Getter public class AamDevBucketJson {

  @Schema(
      example = "[ \"00:0a:95:9d:68:31\", \"00:0a:95:9d:68:32\", \"00:0a:95:9d:68:33\" ]",
      description = "MAC addresses for which to set parameter(s)") private List<@MACAddress String> macs;

  /**
   * The OutputGain constraint is declared not required, so null passes validation; NON_NULL also
   * drops the key from serialized output while it is null.
   */
  @Schema(example = "-200",
          description = "Output gain of the speaker in percent (TV volume) like units in range < -100000, 0> * 1000. "
              + "When not populated it is not changed.")
  @JsonInclude(JsonInclude.Include.NON_NULL) @OutputGain(required = false)
  private Integer outputGain;

  /**
   * Starts empty for each new instance and is hidden from JSON, so the tracking set never appears
   * in payloads.
   */
  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @JsonIgnore public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  /**
   * Records macs as dirty even for a null or empty list, since presence, not content, is what gets
   * tracked.
   */
  public void setMacs(final List<String> macs) {
    dirtyFields.add(Fields.macs);
    this.macs = macs;
  }

  public void setOutputGain(final Integer outputGain) {
    dirtyFields.add(Fields.outputGain);
    this.outputGain = outputGain;
  }

  public enum Fields {
    macs, outputGain
  }
}
