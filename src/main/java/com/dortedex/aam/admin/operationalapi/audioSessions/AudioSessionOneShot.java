/*
 * Adds a file list to the base session; Jackson reads and writes its fields flat at the session's
 * own level, not nested.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import com.fasterxml.jackson.annotation.JsonUnwrapped;

public class AudioSessionOneShot extends AudioSessionBase {
    @JsonUnwrapped AudioSessionPlayFile files;

    public AudioSessionPlayFile getFiles() {
        return files;
    }

    @JsonUnwrapped
    public void setFiles(final AudioSessionPlayFile files) {
        this.files = files;
    }
}
