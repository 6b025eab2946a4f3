/*
 * Holds the global proxy settings (access type, host and port) and records which of them were
 * assigned. Each setter adds its constant to dirtyFields before storing the value. Jackson fills
 * the object through these setters, so after a request body is read the set shows which properties
 * it contained, including ones sent as null. isDirtyField and getDirtyFields expose that set,
 * which is final and never cleared.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetEProxyAccess;

import java.util.EnumSet;

/**
 * JSON model for global proxy settings.
 */
public class GSProxyJson {

    private NetEProxyAccess accessType;
    private String host;
    private Integer port;

    /**
     * getDirtyFields returns this live set rather than a copy.
     */
    @JsonIgnore
    private final EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(final Fields field) {
        return dirtyFields.contains(field);
    }

    public void setAccessType(final NetEProxyAccess accessType) {
        dirtyFields.add(Fields.accessType);
        this.accessType = accessType;
    }

    public void setHost(final String host) {
        dirtyFields.add(Fields.host);
        this.host = host;
    }

    public void setPort(final Integer port) {
        dirtyFields.add(Fields.port);
        this.port = port;
    }

    public NetEProxyAccess getAccessType() {
        return accessType;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public EnumSet<Fields> getDirtyFields() {
        return dirtyFields;
    }

    /**
     * Each constant matches one property name and is added by that property's setter.
     */
    public enum Fields {
        accessType,
        host,
        port
    }

}
