/*
 * Holds the fields shared by audio-session requests, a list of target ids and a priority string.
 * Their schema annotations only describe them in the generated API docs, and plain getters and
 * setters expose both.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Base audio session object.")
public class AudioSessionBase {

    /**
     * The description and example sit on the array schema, while the element schema marks each
     * entry required; nothing here checks that targets are physical zones or devices.
     */
    @ArraySchema(
            arraySchema =
                    @Schema(
                            description =
                                    "The targets of this audio session. Targets of type \"physicalZone\" and \"device\" are accepted.",
                            example = "[\"zon_1\",\"dev_15\"]"),
            schema =
                    @Schema(
                            requiredMode = Schema.RequiredMode.REQUIRED))
    List<String> targets;


    /**
     * Held as a plain String though the schema points at SourcePriorityGroup, so any text binds;
     * the LOW default is only documented, and an omitted value stays null.
     */
    @Schema(
            description = "The priority parameter indicates the relative priority of an audio session compared to other audio playing. Sessions with a higher priority will automatically silence lower priority audio sessions in the same targets. If multiple API audio sessions are active simultaneously with the same priority to the same targets, the first audio session will have higher priority. The audio session priority levels (high, medium, low) correspond to the paging priority groups in the web interface in Scheduling & Destinations > Content Priorities > Paging. New audio sessions will be placed at the lowest priority in the priority group.",
            example = "HIGH",
            implementation = SourcePriorityGroup.class,
            defaultValue = "LOW",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    String prio;

    public List<String> getTargets() {
        return targets;
    }

    public String getPrio() {
        return prio;
    }

    public void setTargets(final List<String> targets) {
        this.targets = targets;
    }

    public void setPrio(final String prio) {
        this.prio = prio;
    }
}
