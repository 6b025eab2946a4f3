/*
 * Holds settings for one source record: a key, a dropout time, a multicast group and an origin
 * address as strings, origin and local ports, three flags and a holdup time. All are boxed values
 * with unchecked setters. Address strings are stored as given and are never parsed or validated
 * here.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamRtpSourceBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected Integer dropouttime;

protected String mcastgroup;

protected String originaddr;

protected Integer originport;

protected Integer port;

/**
 * These three Boolean flags can be null as well as true or false. A caller testing one with if
 * (getUsemcastgroup()) throws NullPointerException while it is unset.
 */
protected Boolean usemcastgroup;

protected Boolean checkorigin;

protected Boolean ad;

protected Integer holduptime;



public AamRtpSourceBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getDropouttime(){
    return this.dropouttime;
}

public String getMcastgroup(){
    return this.mcastgroup;
}

public String getOriginaddr(){
    return this.originaddr;
}

public Integer getOriginport(){
    return this.originport;
}

public Integer getPort(){
    return this.port;
}

public Boolean getUsemcastgroup(){
    return this.usemcastgroup;
}

public Boolean getCheckorigin(){
    return this.checkorigin;
}

public Boolean getAd(){
    return this.ad;
}

public Integer getHolduptime(){
    return this.holduptime;
}

public void setId(final Integer id){
    this.id=id;
}

public void setDropouttime(final Integer dropouttime){
    this.dropouttime=dropouttime;
}

public void setMcastgroup(final String mcastgroup){
    this.mcastgroup=mcastgroup;
}

public void setOriginaddr(final String originaddr){
    this.originaddr=originaddr;
}

public void setOriginport(final Integer originport){
    this.originport=originport;
}

public void setPort(final Integer port){
    this.port=port;
}

public void setUsemcastgroup(final Boolean usemcastgroup){
    this.usemcastgroup=usemcastgroup;
}

public void setCheckorigin(final Boolean checkorigin){
    this.checkorigin=checkorigin;
}

public void setAd(final Boolean ad){
    this.ad=ad;
}

public void setHolduptime(final Integer holduptime){
    this.holduptime=holduptime;
}

/**
 * Joins all ten fields through their getters, and a null string or flag prints as "null". An empty
 * mcastgroup therefore prints as mcastgroup= and an unset one as mcastgroup=null.
 */
public String toString(){
    return "AamRtpSourceBase(id=" + this.getId() + ", dropouttime=" + this.getDropouttime() + ", mcastgroup=" + this.getMcastgroup() + ", originaddr=" + this.getOriginaddr() + ", originport=" + this.getOriginport() + ", port=" + this.getPort() + ", usemcastgroup=" + this.getUsemcastgroup() + ", checkorigin=" + this.getCheckorigin() + ", ad=" + this.getAd() + ", holduptime=" + this.getHolduptime() + ")";
}
}
