/*
 * Partial-update body for a single device, with an optional custom name and output gain. Setters
 * mark their field dirty, and isDirtyField reports which properties were supplied, so the consumer
 * can leave the others unchanged.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.OutputGain;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

import lombok.Getter;

@Getter public class AamDevJson {

  /**
   * Hidden from JSON; it only grows as setters run and is never cleared here.
   */
  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @Schema(example = "Name 1", description = "Custom name of device. When not populated it is not changed.")
  private String name;

  @Schema(example = "-100",
          description = "Output gain of the speaker in percent (TV volume) like units in range < -100000, 0> * 1000. "
              + "When not populated it is not changed.")
  @OutputGain(required = false)
  private Integer outputGain;

  @JsonIgnore public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  /**
   * Marks name dirty even when the value is null, so an explicit null differs from an omitted
   * property.
   */
  public void setName(final String name) {
    dirtyFields.add(Fields.name);
    this.name = name;
  }

  public void setOutputGain(final Integer outputGain) {
    dirtyFields.add(Fields.outputGain);
    this.outputGain = outputGain;
  }

  public enum Fields {
    name, outputGain
  }

}
