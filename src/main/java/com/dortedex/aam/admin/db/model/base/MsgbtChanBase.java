/*
 * Holds a key, two cfg-prefixed integers, a name and a cfgEnable flag as mutable properties with
 * plain accessors, plus a toString that lists them.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class MsgbtChanBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected Integer cfgLltype;

protected Integer cfgOutbounduserid;

protected String name;

/**
 * This is a Boolean, so an unset value reads as null rather than false.
 */
protected Boolean cfgEnable;

public MsgbtChanBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getCfgLltype(){
    return this.cfgLltype;
}

public Integer getCfgOutbounduserid(){
    return this.cfgOutbounduserid;
}

public String getName(){
    return this.name;
}

public Boolean getCfgEnable(){
    return this.cfgEnable;
}

public void setId(final Integer id){
    this.id=id;
}

public void setCfgLltype(final Integer cfgLltype){
    this.cfgLltype=cfgLltype;
}

public void setCfgOutbounduserid(final Integer cfgOutbounduserid){
    this.cfgOutbounduserid=cfgOutbounduserid;
}

public void setName(final String name){
    this.name=name;
}

public void setCfgEnable(final Boolean cfgEnable){
    this.cfgEnable=cfgEnable;
}

/**
 * Lists the five fields in declaration order. For example, with name "a" and cfgEnable true and
 * nothing else set, it gives MsgbtChanBase(id=null, cfgLltype=null, cfgOutbounduserid=null,
 * name=a, cfgEnable=true).
 */
public String toString(){
    return "MsgbtChanBase(id=" + this.getId() + ", cfgLltype=" + this.getCfgLltype() + ", cfgOutbounduserid=" + this.getCfgOutbounduserid() + ", name=" + this.getName() + ", cfgEnable=" + this.getCfgEnable() + ")";
}
}
