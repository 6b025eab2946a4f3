/*
 * Wraps a list of per-zone priority entries for JSON, stored as given and null until set.
 */
package com.dortedex.aam.admin.api.json;

import java.util.List;

public class SourceZoneJson {
    private List<SourceZonePriorityJson> sourceZonePriority;

    public List<SourceZonePriorityJson> getSourceZonePriority() {
        return sourceZonePriority;
    }

    public void setSourceZonePriority(final List<SourceZonePriorityJson> sourceZonePriority) {
        this.sourceZonePriority = sourceZonePriority;
    }
}
