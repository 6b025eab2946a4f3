/*
 * Carries the site API user for a merge-patch. setUsername and setPassword record their field in
 * dirtyFields, so after Jackson deserializes a body, isDirtyField tells which keys were sent, even
 * with a null value. The password is only read from requests and valid is only written to
 * responses. setValid leaves no dirty mark because Fields has no entry for it.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

/**
 * JSON model for the site API: the user by whom it is called (HTTP digest). Merge-patch: only the
 * properties sent are changed; a null username removes the user.
 */
public class GSSiteApiJson {

    @Schema(example = "siteapi", description = "User name of the site API.")
    private String username;

    /**
     * WRITE_ONLY keeps the password out of every serialized response.
     */
    @Schema(example = "verysecretpassword", description = "Write only. Password of the site API user.")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;

    @Schema(description = "Read only. True when the site API user exists with a password.")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private boolean valid;

    /**
     * Final and created empty with each object, so every deserialized body starts with no dirty
     * fields.
     */
    @JsonIgnore
    private final EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(final Fields field) {
        return dirtyFields.contains(field);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isValid() {
        return valid;
    }

    public void setUsername(final String username) {
        dirtyFields.add(Fields.username);
        this.username = username;
    }

    public void setPassword(final String password) {
        dirtyFields.add(Fields.password);
        this.password = password;
    }

    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    public enum Fields {
        username,
        password
    }
}
