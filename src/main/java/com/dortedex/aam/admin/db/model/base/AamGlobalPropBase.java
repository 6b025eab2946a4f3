/*
 * Stores a single set of settings as mutable fields, each with one getter and setter: an integer
 * key, a UUID, a first-weekday number, ws access, host and port values, a dnsadv value and a dns
 * instance name. Nothing checks ranges or formats. For example, wsport accepts any Integer,
 * including null or a negative number, and wshost keeps any string as given.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

public class AamGlobalPropBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected UUID uuid;

protected Integer firstweekday;

protected Integer wsaccess;

protected String wshost;

protected Integer wsport;

protected Integer dnsadv;

protected String dnsinstance;

public AamGlobalPropBase() {
}

public Integer getId(){
    return this.id;
}

public UUID getUuid(){
    return this.uuid;
}

public Integer getFirstweekday(){
    return this.firstweekday;
}

public Integer getWsaccess(){
    return this.wsaccess;
}

public String getWshost(){
    return this.wshost;
}

public Integer getWsport(){
    return this.wsport;
}

public Integer getDnsadv(){
    return this.dnsadv;
}

public String getDnsinstance(){
    return this.dnsinstance;
}

public void setId(final Integer id){
    this.id=id;
}

public void setUuid(final UUID uuid){
    this.uuid=uuid;
}

public void setFirstweekday(final Integer firstweekday){
    this.firstweekday=firstweekday;
}

public void setWsaccess(final Integer wsaccess){
    this.wsaccess=wsaccess;
}

public void setWshost(final String wshost){
    this.wshost=wshost;
}

public void setWsport(final Integer wsport){
    this.wsport=wsport;
}

public void setDnsadv(final Integer dnsadv){
    this.dnsadv=dnsadv;
}

public void setDnsinstance(final String dnsinstance){
    this.dnsinstance=dnsinstance;
}

/**
 * Lists all eight fields through their getters in declaration order, printing unset ones as
 * "null". For example, with only wsport set to 80, the output contains wshost=null, wsport=80.
 */
public String toString(){
    return "AamGlobalPropBase(id=" + this.getId() + ", uuid=" + this.getUuid() + ", firstweekday=" + this.getFirstweekday() + ", wsaccess=" + this.getWsaccess() + ", wshost=" + this.getWshost() + ", wsport=" + this.getWsport() + ", dnsadv=" + this.getDnsadv() + ", dnsinstance=" + this.getDnsinstance() + ")";
}
}
