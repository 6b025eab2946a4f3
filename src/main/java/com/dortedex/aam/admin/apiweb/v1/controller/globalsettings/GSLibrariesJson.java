/*
 * Holds the single global library flag as a nullable Boolean. There is no dirty tracking, so null
 * is the only way to leave the setting unchanged.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON model for global library settings.
 */
public class GSLibrariesJson {

    @Schema(example = "true", description = "Delete a library item when its file is deleted from the disk. "
            + "Null leaves the setting as it is.")
    private Boolean syncDelete;

    public Boolean getSyncDelete() {
        return syncDelete;
    }

    public void setSyncDelete(final Boolean syncDelete) {
        this.syncDelete = syncDelete;
    }
}
