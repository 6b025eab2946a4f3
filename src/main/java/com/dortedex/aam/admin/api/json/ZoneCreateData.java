/*
 * Holds the data for creating a zone, with Bean Validation rules on its fields. It uses the same
 * dirty-field tracking as the other JSON types: each setter records its Fields constant before it
 * stores the value.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.ZoneExists;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import lombok.EqualsAndHashCode;

import java.util.EnumSet;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * Lombok builds equals and hashCode from the four data fields. dirtyFields is excluded, so two
 * objects with equal values compare equal however they were filled.
 */
@EqualsAndHashCode
public class ZoneCreateData {
   @NotNull
   @Pattern(regexp = "^.{2,}$")
   String name;

   @NotNull NetspkEAamZoneType type;

   @ZoneExists Integer parentZoneId;

   NetspkEAamDefaultBool hasMulticast;

   public enum Fields {
      name,
      type,
      parentZoneId,
      hasMulticast
   }

   @JsonIgnore
   @EqualsAndHashCode.Exclude
   private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

   @JsonIgnore
   public boolean isDirtyField(final Fields field) {
      return dirtyFields.contains(field);
   }

   public void setName(final String name) {
      this.dirtyFields.add(Fields.name);
      this.name = name;
   }

   public void setType(final NetspkEAamZoneType type) {
      this.dirtyFields.add(Fields.type);
      this.type = type;
   }

   public void setParentZoneId(Integer parentZoneId) {
      this.dirtyFields.add(Fields.parentZoneId);
      this.parentZoneId = parentZoneId;
   }

   public void setHasMulticast(final NetspkEAamDefaultBool hasMulticast) {
      this.dirtyFields.add(Fields.hasMulticast);
      this.hasMulticast = hasMulticast;
   }

   public String getName() {
      return name;
   }

   public NetspkEAamZoneType getType() {
      return type;
   }

   public Integer getParentZoneId() {
      return parentZoneId;
   }

   public NetspkEAamDefaultBool getHasMulticast() {
      return hasMulticast;
   }

   public EnumSet<Fields> getDirtyFields() {
      return dirtyFields;
   }
}
