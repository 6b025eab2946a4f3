/*
 * Holds the global Bonjour settings as a plain mutable bean: an on/off flag, a list of
 * NetEDnsService values and an instance name, each with its own getter and setter. Unlike the
 * audio and proxy models, it does not track which properties a request set, so an update cannot
 * tell an absent property from an explicit null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.netspeaker.common.gen.enums.NetEDnsService;

import java.util.List;

/**
 * JSON model for global Bonjour settings.
 */
public class BonjourJson {

    private Boolean bonjourEnabled;
    private List<NetEDnsService> serviceAdv;
    private String instanceName;

    public Boolean getBonjourEnabled() {
        return bonjourEnabled;
    }

    public List<NetEDnsService> getServiceAdv() {
        return serviceAdv;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setBonjourEnabled(final Boolean bonjourEnabled) {
        this.bonjourEnabled = bonjourEnabled;
    }

    public void setServiceAdv(final List<NetEDnsService> serviceAdv) {
        this.serviceAdv = serviceAdv;
    }

    public void setInstanceName(final String instanceName) {
        this.instanceName = instanceName;
    }
}
