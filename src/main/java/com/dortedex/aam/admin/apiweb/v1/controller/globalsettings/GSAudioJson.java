/*
 * Carries the global audio settings and records which properties have been assigned. Each setter
 * adds its enum constant to dirtyFields before storing the value. Jackson fills a request body
 * through these setters, so after deserialization the set names exactly the properties the body
 * contained. Callers can then ask isDirtyField or read getDirtyFields to tell a property sent as
 * null from one left out. Getters only read and never change the set.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.EnumSet;

/**
 * JSON model for global audio settings.
 */
public class GSAudioJson {

    private Boolean tcpEnabled;
    private Boolean tlsEnabled;
    private Integer tcpPort;
    private Integer tlsPort;
    private Integer certId;
    private Integer audioProfile;
    private Boolean streamEncryptEnabled;
    private Integer outStreamPort;
    private Integer ttl;
    private MCastRangeJson mCastRange;

    /**
     * Starts empty, so an object built without calling any setter reports no dirty fields.
     * getDirtyFields returns this same set, not a copy.
     */
    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(final Fields field) {
        return dirtyFields.contains(field);
    }

    public void setTcpEnabled(final Boolean tcpEnabled) {
        // The field is marked dirty even when the value is null, which is how an explicit null
        // differs from an omitted property.
        dirtyFields.add(Fields.tcpEnabled);
        this.tcpEnabled = tcpEnabled;
    }

    public void setTlsEnabled(final Boolean tlsEnabled) {
        dirtyFields.add(Fields.tlsEnabled);
        this.tlsEnabled = tlsEnabled;
    }

    public void setTcpPort(final Integer tcpPort) {
        dirtyFields.add(Fields.tcpPort);
        this.tcpPort = tcpPort;
    }

    public void setTlsPort(final Integer tlsPort) {
        dirtyFields.add(Fields.tlsPort);
        this.tlsPort = tlsPort;
    }

    public void setCertId(final Integer certId) {
        dirtyFields.add(Fields.certId);
        this.certId = certId;
    }

    public void setAudioProfile(final Integer audioProfile) {
        dirtyFields.add(Fields.audioProfile);
        this.audioProfile = audioProfile;
    }

    public void setStreamEncryptEnabled(final Boolean streamEncryptEnabled) {
        dirtyFields.add(Fields.streamEncryptEnabled);
        this.streamEncryptEnabled = streamEncryptEnabled;
    }

    public void setOutStreamPort(final Integer outStreamPort) {
        dirtyFields.add(Fields.outStreamPort);
        this.outStreamPort = outStreamPort;
    }

    public void setTtl(final Integer ttl) {
        dirtyFields.add(Fields.ttl);
        this.ttl = ttl;
    }

    public void setMCastRange(final MCastRangeJson mCastRange) {
        dirtyFields.add(Fields.mCastRange);
        this.mCastRange = mCastRange;
    }

    public Boolean getTcpEnabled() {
        return tcpEnabled;
    }

    public Boolean getTlsEnabled() {
        return tlsEnabled;
    }

    public Integer getTcpPort() {
        return tcpPort;
    }

    public Integer getTlsPort() {
        return tlsPort;
    }

    public Integer getCertId() {
        return certId;
    }

    public Integer getAudioProfile() {
        return audioProfile;
    }

    public Boolean getStreamEncryptEnabled() {
        return streamEncryptEnabled;
    }

    public Integer getOutStreamPort() {
        return outStreamPort;
    }

    public Integer getTtl() {
        return ttl;
    }

    public MCastRangeJson getMCastRange() {
        return mCastRange;
    }

    public EnumSet<Fields> getDirtyFields() {
        return dirtyFields;
    }

    /**
     * Constant names match the property names one to one; adding a property means adding a
     * constant here and an add call in its setter.
     */
    public enum Fields {
        tcpEnabled,
        tlsEnabled,
        tcpPort,
        tlsPort,
        certId,
        audioProfile,
        streamEncryptEnabled,
        outStreamPort,
        ttl,
        mCastRange
    }
}
