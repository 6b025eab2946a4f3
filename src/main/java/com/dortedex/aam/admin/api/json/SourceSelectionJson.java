/*
 * Carries one source selection between JSON and the admin API, and records which properties were
 * set. Every setter adds its Fields constant to dirtyFields before it stores the value. After
 * Jackson fills the object from a request body, getDirtyFields and isDirtyField can therefore tell
 * a property sent as null apart from one left out. Getters leave the set alone, and the set only
 * grows, because nothing here clears it.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

public class SourceSelectionJson {

   /***********************
    *       FIELDS
    ***********************/

   @Schema(example = "3", description = "ID of the source selection")
   String id;
   @Schema(example = "2", description = "ID of the source")
   String sourceId;
   @Schema(example = "15", description = "ID of the content zone")
   String contentZoneId;
   @Schema(example = "MEDIUM", description = "Priority group. Possible values: HIGH, MEDIUM, LOW")
   SourcePriorityGroup priorityGroup;
   @Schema(example = "true", description = "Flag, if the source selection is enabled. Possible values: true, false or null")
   Boolean enabled;
   @Schema(example = "true", description = "Flag, if the source selection is muted. Possible values: true, false or null")
   Boolean muted;
   @Schema(example = "true", description = "Flag, if the source selection is queueable. Possible values: true, false or null")
   Boolean queueable;

   @JsonIgnore
   private EnumSet<SourceSelectionJson.Fields> dirtyFields = EnumSet.noneOf(SourceSelectionJson.Fields.class);

   /**
    * Has one constant per property, spelled exactly as the property; isDirtyField takes these
    * constants.
    */
   public enum Fields {
      id,
      sourceId,
      contentZoneId,
      priorityGroup,
      enabled,
      muted,
      queueable
   }

   /***********************
    *   FIELDS CHANGE
    ***********************/

   @JsonIgnore
   public Boolean isDirtyField(SourceSelectionJson.Fields field){
      return dirtyFields.contains(field);
   }

   /***********************
    *   SETTERS
    ***********************/

   public void setId(String id) {
      // The field is marked before it is assigned, so setEnabled(null) still counts as set:
      // isDirtyField(Fields.enabled) then returns true while getEnabled returns null.
      this.dirtyFields.add(Fields.id);
      this.id = id;
   }

   public void setSourceId(String sourceId) {
      this.dirtyFields.add(Fields.sourceId);
      this.sourceId = sourceId;
   }

   public void setContentZoneId(String contentZoneId) {
      this.dirtyFields.add(Fields.contentZoneId);
      this.contentZoneId = contentZoneId;
   }

   public void setPriorityGroup(SourcePriorityGroup priorityGroup) {
      this.dirtyFields.add(Fields.priorityGroup);
      this.priorityGroup = priorityGroup;
   }

   public void setEnabled(Boolean enabled) {
      this.dirtyFields.add(Fields.enabled);
      this.enabled = enabled;
   }

   public void setMuted(Boolean muted) {
      this.dirtyFields.add(Fields.muted);
      this.muted = muted;
   }

   public void setQueueable(Boolean queueable) {
      this.dirtyFields.add(Fields.queueable);
      this.queueable = queueable;
   }

   /***********************
    *   GETTERS
    ***********************/

   public String getId() {
      return id;
   }

   public String getSourceId() {
      return sourceId;
   }

   public String getContentZoneId() {
      return contentZoneId;
   }

   public SourcePriorityGroup getPriorityGroup() {
      return priorityGroup;
   }

   public Boolean getEnabled() {
      return enabled;
   }

   public Boolean getMuted() {
      return muted;
   }

   public Boolean getQueueable() {
      return queueable;
   }

   /**
    * Hands out the live set, not a copy, so changes the caller makes alter what isDirtyField
    * reports.
    */
   public EnumSet<Fields> getDirtyFields() {
      return dirtyFields;
   }
}
