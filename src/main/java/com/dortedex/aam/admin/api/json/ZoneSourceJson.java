/*
 * Holds one zone-source record for JSON binding and records which properties have been assigned
 * through their setters. Each setter first adds its constant from Fields to dirtyFields and then
 * stores the value. A caller can then use isDirtyField to tell a property set to null or to a
 * default from one that was never set. The getters only read back the stored values.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SchedulerJson;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import java.util.EnumSet;
import java.util.List;

public class ZoneSourceJson {
    // Fields explicitly set through setters
    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    /**
     * Has one constant per setter, named exactly like the property that setter marks.
     */
    public enum Fields {
        id, sourceId, priorityGroup, enabled, muted, queueable, source, schedulers
    }

    @JsonIgnore
    public boolean isDirtyField(Fields field){
        return this.dirtyFields.contains(field);
    }

    public void setId(Integer id) {
        dirtyFields.add(Fields.id);
        this.id = id;
    }

    public void setSourceId(int sourceId) {
        dirtyFields.add(Fields.sourceId);
        this.sourceId = sourceId;
    }

    public void setPriorityGroup(SourcePriorityGroup priorityGroup) {
        dirtyFields.add(Fields.priorityGroup);
        this.priorityGroup = priorityGroup;
    }

    public void setEnabled(NetspkEAamDefaultBool enabled) {
        dirtyFields.add(Fields.enabled);
        this.enabled = enabled;
    }

    public void setMuted(NetspkEAamDefaultBool muted) {
        dirtyFields.add(Fields.muted);
        this.muted = muted;
    }

    public void setQueueable(Boolean queueable) {
        dirtyFields.add(Fields.queueable);
        this.queueable = queueable;
    }

    public void setSource(SourceJson source) {
        dirtyFields.add(Fields.source);
        this.source = source;
    }

    public void setSchedulers(List<SchedulerJson> schedulers) {
        dirtyFields.add(Fields.schedulers);
        this.schedulers = schedulers;
    }

    Integer id;
    /**
     * This is a primitive, so it reads 0 when never set; isDirtyField(Fields.sourceId) tells that
     * apart from an explicit 0.
     */
    int sourceId;
    SourcePriorityGroup priorityGroup;
    NetspkEAamDefaultBool enabled;
    NetspkEAamDefaultBool muted;
    Boolean queueable;
    List<SchedulerJson> schedulers;
    SourceJson source;

    public Integer getId() {
        return id;
    }

    public int getSourceId() {
        return sourceId;
    }

    public SourcePriorityGroup getPriorityGroup() {
        return priorityGroup;
    }

    public NetspkEAamDefaultBool getEnabled() {
        return enabled;
    }

    public NetspkEAamDefaultBool getMuted() {
        return muted;
    }

    public Boolean getQueueable() {
        return queueable;
    }

    public List<SchedulerJson> getSchedulers() {
        return schedulers;
    }

    public SourceJson getSource() {
        return source;
    }

    /**
     * Returns the internal set itself rather than a copy, so a caller that changes it also changes
     * what isDirtyField reports.
     */
    public EnumSet<Fields> getDirtyFields() {
        return dirtyFields;
    }
}
