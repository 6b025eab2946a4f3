/*
 * Extends the device base with three view columns (discovered name, IP address, firmware version)
 * behind read-only getters. The fields are protected and have no setters, so only subclasses and
 * same-package code assign them.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

import com.dortedex.aam.admin.db.model.base.AamDevBase;

/**
 * A managed device with the name, address and firmware its discovery reports (view aam_dev_all).
 */
public class AamDevAllBase extends AamDevBase {

protected String namedis;

protected String ipaddr;

protected String fwversion;

public String getNamedis(){
    return this.namedis;
}

public String getIpaddr(){
    return this.ipaddr;
}

public String getFwversion(){
    return this.fwversion;
}

/**
 * Includes the parent's toString, so one line shows every column.
 */
public String toString(){
    return "AamDevAllBase(super=" + super.toString() + ", namedis=" + this.namedis + ", ipaddr=" + this.ipaddr + ", fwversion=" + this.fwversion + ")";
}
}
