/*
 * Carries the speaker channel settings for a partial update. Every hand-written setter records its
 * field in dirtyFields, so after Jackson deserializes a PUT body, isDirtyField shows which
 * properties were present. That tells an explicit null apart from an absent key. Getters come from
 * Lombok, and nothing in the class ever clears the set.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

import lombok.Getter;

/**
 * The ports on which the speakers reach the server (the speaker channels of the system core). A PUT
 * changes only the properties it carries.
 */
@Getter
public class NetManagementJson {

    @Schema(example = "true", description = "Speakers may connect over plain TCP.")
    private Boolean tcpEnabled;

    @Schema(example = "6001", description = "TCP port for the speakers.")
    private Integer tcpPort;

    @Schema(example = "false", description = "Speakers may connect over TLS.")
    private Boolean tlsEnabled;

    @Schema(example = "6002", description = "TLS port for the speakers.")
    private Integer tlsPort;

    @Schema(example = "3", description = "ID of the certificate of the TLS port, as listed by /webapi/v1/certificates.")
    private Integer tlsCertId;

    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(Fields field) {
        return dirtyFields.contains(field);
    }

    /**
     * A null argument still marks the field dirty, so a sent null counts as a change.
     */
    public void setTcpEnabled(final Boolean tcpEnabled) {
        this.dirtyFields.add(Fields.tcpEnabled);
        this.tcpEnabled = tcpEnabled;
    }

    public void setTcpPort(final Integer tcpPort) {
        this.dirtyFields.add(Fields.tcpPort);
        this.tcpPort = tcpPort;
    }

    public void setTlsEnabled(final Boolean tlsEnabled) {
        this.dirtyFields.add(Fields.tlsEnabled);
        this.tlsEnabled = tlsEnabled;
    }

    public void setTlsPort(final Integer tlsPort) {
        this.dirtyFields.add(Fields.tlsPort);
        this.tlsPort = tlsPort;
    }

    public void setTlsCertId(final Integer tlsCertId) {
        this.dirtyFields.add(Fields.tlsCertId);
        this.tlsCertId = tlsCertId;
    }

    /**
     * Constant names match the property names exactly, one per settable property.
     */
    public enum Fields {
        tcpEnabled,
        tcpPort,
        tlsEnabled,
        tlsPort,
        tlsCertId
    }
}
