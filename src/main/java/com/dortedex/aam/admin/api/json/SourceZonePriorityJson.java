/*
 * Pairs a zone id with a SourcePriorityGroup as a mutable bean; zoneId defaults to 0 and
 * priorityGroup to null until set.
 */
package com.dortedex.aam.admin.api.json;

public class SourceZonePriorityJson {
    private int zoneId;
    private SourcePriorityGroup priorityGroup;

    public int getZoneId() {
        return zoneId;
    }

    public SourcePriorityGroup getPriorityGroup() {
        return priorityGroup;
    }

    public void setZoneId(final int zoneId) {
        this.zoneId = zoneId;
    }

    public void setPriorityGroup(final SourcePriorityGroup priorityGroup) {
        this.priorityGroup = priorityGroup;
    }
}
