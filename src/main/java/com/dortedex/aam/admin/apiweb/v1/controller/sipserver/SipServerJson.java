/*
 * A request and response body for a SIP server that records which of its properties were assigned
 * through a setter. Each setter adds its Fields constant to dirtyFields before storing the value,
 * and isDirtyField lets callers tell a property that was sent from one left at its default. An
 * object made by the builder starts with an empty set.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.PsPortStateAttr;

import java.beans.ConstructorProperties;
import java.util.EnumSet;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.With;


/**
 * The names in ConstructorProperties must stay in field declaration order, since the generated
 * constructor takes its parameters in that order. Copies made by the withX methods skip the
 * setters, so they add nothing to dirtyFields. JSON is read through the no-args constructor and the
 * setters, so dirtyFields holds the properties that a request sent.
 */
@Getter
@With
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = {@ConstructorProperties({"id", "name", "domain",
        "authRequired", "tcpEnabled", "tcpPort", "udpEnabled", "udpPort", "registrarMinExpiry", "registrarMaxExpiry",
        "status", "dirtyFields"}), @JsonCreator(mode = JsonCreator.Mode.DISABLED)})
@NoArgsConstructor
@Builder
public class SipServerJson {

    // One constant per property, each named after its field, used as the keys of dirtyFields;
    // dirtyFields itself has no constant.
    public static enum Fields {
        id,
        name,
        domain,
        authRequired,
        tcpEnabled,
        tcpPort,
        udpEnabled,
        udpPort,
        registrarMinExpiry,
        registrarMaxExpiry,
        status
    }

    // id, name, domain and the registrar expiries are reference types, so an unsent value stays
    // null, while the primitive booleans and ports default to false and 0; for those, only
    // dirtyFields can tell a sent false or 0 from an absent one.
    Integer id;
    String name;
    String domain;

    boolean authRequired;

    boolean tcpEnabled;
    int tcpPort;

    boolean udpEnabled;
    int udpPort;

    Integer registrarMinExpiry;
    Integer registrarMaxExpiry;

    PsPortStateAttr status;

    // Fields that have been assigned through a setter
    @JsonIgnore
    @Builder.Default
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    // Every setter marks its field before assigning, and the set holds each constant at most once,
    // so setting a field twice or to null still leaves a single entry; for example, a body of
    // {"name":"a","tcpPort":0} leaves dirtyFields as {name, tcpPort}.
    public void setId(Integer id) {
        this.dirtyFields.add(Fields.id);
        this.id = id;
    }

    public void setName(String name) {
        this.dirtyFields.add(Fields.name);
        this.name = name;
    }

    public void setDomain(String domain) {
        this.dirtyFields.add(Fields.domain);
        this.domain = domain;
    }

    public void setAuthRequired(boolean authRequired) {
        this.dirtyFields.add(Fields.authRequired);
        this.authRequired = authRequired;
    }

    public void setTcpEnabled(boolean tcpEnabled) {
        this.dirtyFields.add(Fields.tcpEnabled);
        this.tcpEnabled = tcpEnabled;
    }

    public void setTcpPort(int tcpPort) {
        this.dirtyFields.add(Fields.tcpPort);
        this.tcpPort = tcpPort;
    }

    public void setUdpEnabled(boolean udpEnabled) {
        this.dirtyFields.add(Fields.udpEnabled);
        this.udpEnabled = udpEnabled;
    }

    public void setUdpPort(int udpPort) {
        this.dirtyFields.add(Fields.udpPort);
        this.udpPort = udpPort;
    }

    public void setRegistrarMinExpiry(Integer registrarMinExpiry) {
        this.dirtyFields.add(Fields.registrarMinExpiry);
        this.registrarMinExpiry = registrarMinExpiry;
    }

    public void setRegistrarMaxExpiry(Integer registrarMaxExpiry) {
        this.dirtyFields.add(Fields.registrarMaxExpiry);
        this.registrarMaxExpiry = registrarMaxExpiry;
    }

    public void setStatus(PsPortStateAttr status) {
        this.dirtyFields.add(Fields.status);
        this.status = status;
    }

    // Returns true only when a setter for that property has run on an object holding this set,
    // even if the value it stored equals the default.
    @JsonIgnore
    public boolean isDirtyField(Fields field) {
        return this.dirtyFields.contains(field);
    }

}
