package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import lombok.Getter;

import java.util.EnumSet;

@Getter
public class ZoneSourceJson {

    // Tracks which fields were explicitly set
    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(Fields field) {
        return dirtyFields.contains(field);
    }

    Integer id;

    /**
     * Every setter marks its field dirty, so a field sent as null can be told apart from one left
     * out. Keep this for any new field and add a matching constant to Fields.
     */
    public void setId(Integer id) {
        dirtyFields.add(Fields.id);
        this.id = id;
    }

    /**
     * Primitive: an absent value reads as 0, so only isDirtyField shows whether it was sent.
     */
    int sourceId;

    public void setSourceId(int sourceId) {
        dirtyFields.add(Fields.sourceId);
        this.sourceId = sourceId;
    }

    SourcePriorityGroup priorityGroup;

    public void setPriorityGroup(SourcePriorityGroup priorityGroup) {
        dirtyFields.add(Fields.priorityGroup);
        this.priorityGroup = priorityGroup;
    }

    NetspkEAamDefaultBool enabled;

    public void setEnabled(NetspkEAamDefaultBool enabled) {
        dirtyFields.add(Fields.enabled);
        this.enabled = enabled;
    }


    NetspkEAamDefaultBool muted;

    public void setMuted(NetspkEAamDefaultBool muted) {
        dirtyFields.add(Fields.muted);
        this.muted = muted;
    }

    Boolean queueable;

    public void setQueueable(Boolean queueable) {
        dirtyFields.add(Fields.queueable);
        this.queueable = queueable;
    }

    SourceJson source;

    public void setSource(SourceJson source) {
        dirtyFields.add(Fields.source);
        this.source = source;
    }

    public enum Fields {
        id, sourceId, priorityGroup, enabled, muted, queueable, source
    }

}
