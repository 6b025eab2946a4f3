/*
 * Carries one SIP microphone function as JSON and records which properties were actually set on
 * it. Each setter adds its field's constant to dirtyFields before storing the value. After Jackson
 * builds an instance from a body through these setters, isDirtyField tells a caller whether a
 * property was present, even if its value was null. A partial update can use this to tell an
 * omitted field from an explicit null. The tracking set and isEnabled are marked JsonIgnore, so
 * they stay out of the JSON.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.EnumSet;

public class SipMicFuncJson {
    private String                      name;
    private SipMicFuncType              type;
    private Integer                     zoneId;
    private Integer                     sourceId;
    private LibraryItemJson             libraryItem;
    private SourcePriorityGroup         priority;
    /**
     * The property is read and written under the JSON name isEnabled, not enabled.
     */
    @JsonProperty("isEnabled")
    private Boolean                     enabled;
    /**
     * The set starts empty and this class only ever adds to it, so it also marks every field whose
     * setter was called on an instance built in code.
     */
    @JsonIgnore
    private EnumSet<Fields>             dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(Fields field) {
        return dirtyFields.contains(field);
    }

    public void setName(String name) {
        dirtyFields.add(Fields.name);
        this.name = name;
    }

    public void setType(SipMicFuncType type) {
        dirtyFields.add(Fields.type);
        this.type = type;
    }

    public void setZoneId(Integer zoneId) {
        dirtyFields.add(Fields.zoneId);
        this.zoneId = zoneId;
    }

    public void setSourceId(Integer sourceId) {
        dirtyFields.add(Fields.sourceId);
        this.sourceId = sourceId;
    }

    public void setLibraryItem(LibraryItemJson libraryItem) {
        dirtyFields.add(Fields.libraryItem);
        this.libraryItem = libraryItem;
    }

    public void setPriority(SourcePriorityGroup priority) {
        dirtyFields.add(Fields.priority);
        this.priority = priority;
    }

    /**
     * Marks enabled dirty even for a null argument, so a JSON null for isEnabled still counts as
     * supplied.
     */
    public void setEnabled(Boolean enabled) {
        dirtyFields.add(Fields.enabled);
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public SipMicFuncType getType() {
        return type;
    }

    public Integer getZoneId() {
        return zoneId;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public LibraryItemJson getLibraryItem() {
        return libraryItem;
    }

    public SourcePriorityGroup getPriority() {
        return priority;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Null-safe form of getEnabled: an absent or null value reads as false.
     */
    @JsonIgnore
    public boolean isEnabled() {
        return Boolean.TRUE.equals(enabled);
    }

    /**
     * Returns the live set itself, not a copy, so a caller that changes it also changes what
     * isDirtyField reports.
     */
    public EnumSet<Fields> getDirtyFields() {
        return dirtyFields;
    }

    /**
     * Each constant has the same name as the property whose setter adds it.
     */
    public enum Fields {
        name,
        type,
        zoneId,
        sourceId,
        libraryItem,
        priority,
        enabled;
    }
}
