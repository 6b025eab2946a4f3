/*
 * Holds HTTP/HTTPS proxy settings for partial updates, where each setter both stores its value and
 * adds the matching Fields constant to dirtyFields. Because Jackson calls a setter only for keys
 * present in the request, the dirty set ends up naming exactly the properties the client sent,
 * including ones sent as null. Code that applies the request checks isDirtyField before using a
 * getter, so absent properties are left untouched rather than overwritten with null. The dirty set
 * itself is kept out of the JSON by @JsonIgnore on the field.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.enums.Cdri3ENetTlsFltProtocol;

import java.util.EnumSet;

public class HttpProxyJson {
    private Boolean httpsEnabled;
    private Integer httpsPort;
    private Boolean httpEnabled;
    private Integer httpPort;
    private Cdri3ENetTlsFltProtocol tlsMinProtocol;
    private Integer tlsCertId;

    // Indicates, that field is "dirty" - and should be processed in request.
    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);


   /**
    * Returns true once the matching setter has run, even if it stored null, and false for
    * properties never set; it throws NullPointerException if setDirtyFields was given null.
    */
   @JsonIgnore
    public boolean isDirtyField(Fields field) {
        return dirtyFields.contains(field);
    }

    /**
     * Every setter records its field before assigning, so an explicit null still counts as sent;
     * this separates clearing a value from omitting it. Repeated calls leave a single entry, since
     * the set holds each constant only once.
     */
    public void setHttpsEnabled(Boolean httpsEnabled) {
        dirtyFields.add(Fields.httpsEnabled);
        this.httpsEnabled = httpsEnabled;
    }


    public void setHttpsPort(Integer httpsPort) {
        dirtyFields.add(Fields.httpsPort);
        this.httpsPort = httpsPort;
    }

    public void setHttpEnabled(Boolean httpEnabled) {
        dirtyFields.add(Fields.httpEnabled);
        this.httpEnabled = httpEnabled;
    }


    public void setHttpPort(Integer httpPort) {
        dirtyFields.add(Fields.httpPort);
        this.httpPort = httpPort;
    }


    public void setTlsMinProtocol(Cdri3ENetTlsFltProtocol tlsMinProtocol) {
        dirtyFields.add(Fields.tlsMinProtocol);
        this.tlsMinProtocol = tlsMinProtocol;
    }


    public void setTlsCertId(Integer tlsCertId) {
        dirtyFields.add(Fields.tlsCertId);
        this.tlsCertId = tlsCertId;
    }

    public Boolean getHttpsEnabled() {
        return httpsEnabled;
    }

    public Integer getHttpsPort() {
        return httpsPort;
    }

    public Boolean getHttpEnabled() {
        return httpEnabled;
    }

    public Integer getHttpPort() {
        return httpPort;
    }

    public Cdri3ENetTlsFltProtocol getTlsMinProtocol() {
        return tlsMinProtocol;
    }

    public Integer getTlsCertId() {
        return tlsCertId;
    }

    /**
     * Returns the live set, not a copy, so a caller that changes it also changes what isDirtyField
     * reports.
     */
    public EnumSet<Fields> getDirtyFields() {
        return dirtyFields;
    }

    @JsonIgnore
    public void setDirtyFields(EnumSet<Fields> dirtyFields) {
        this.dirtyFields = dirtyFields;
    }

    /**
     * Each constant's name matches one property, so a constant and its property can be paired by
     * name.
     */
    public enum Fields {
        httpsEnabled,
        httpsPort,
        httpEnabled,
        httpPort,
        tlsMinProtocol,
        tlsCertId;
    }

}
