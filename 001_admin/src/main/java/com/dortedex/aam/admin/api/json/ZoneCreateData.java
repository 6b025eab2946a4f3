package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.ZoneExists;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.EnumSet;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class ZoneCreateData {
  public enum Fields {
    name,
    type,
    parentZoneId,
    hasMulticast
  }

  @JsonIgnore @EqualsAndHashCode.Exclude private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @JsonIgnore
  public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  public void setName(String name) {
    this.dirtyFields.add(Fields.name);
    this.name = name;
  }

  public void setType(NetspkEAamZoneType type) {
    this.dirtyFields.add(Fields.type);
    this.type = type;
  }

  public void setParentZoneId(Integer parentZoneId) {
    this.dirtyFields.add(Fields.parentZoneId);
    this.parentZoneId = parentZoneId;
  }

  public void setHasMulticast(NetspkEAamDefaultBool hasMulticast) {
    this.dirtyFields.add(Fields.hasMulticast);
    this.hasMulticast = hasMulticast;
  }

  /**
   * Requires at least two characters. "." matches no line terminator, so a name containing a line
   * break fails.
   */
  @NotNull
  @Pattern(regexp = "^.{2,}$")
  String name;

  @NotNull NetspkEAamZoneType type;

  /**
   * ZoneExists is the only constraint here, with no NotNull on this field.
   */
  @ZoneExists Integer parentZoneId;

  /**
   * Has no constraint and may stay null.
   */
  NetspkEAamDefaultBool hasMulticast;
}
