/*
 * Carries one sink's figures as mutable boxed properties: node and source ids, volume, address and
 * port, several Integer counters, two timestamps, latency, a mute flag and a stream type. No
 * method validates or derives anything. Each setter stores its argument as given, and each getter
 * returns it unchanged. The class defines no toString, equals or hashCode, so printing or
 * comparing instances falls back to Object's identity-based behaviour.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.sql.Timestamp;

public class AamDevSinkStatBase {

/**
 * The key here is sinkid rather than an id field. It is annotated with IdType.PASSED, unlike the
 * IDENTITY annotation on the id fields of several sibling classes.
 */
@Id(type = IdType.PASSED)
protected Integer sinkid;

protected Integer nodeid;

protected Integer sourceid;

protected Integer volume;

protected String ipaddr;

protected Integer port;

protected Integer overrun;

protected Integer underrun;

protected Integer correction;

protected Integer avrdelay;

protected Integer rx;

protected Integer lost;

protected Integer resync;

/**
 * Timestamp is mutable, and the setter keeps the caller's reference rather than a copy. Later
 * changes made to that object through another reference therefore show up here, and the same holds
 * for updatetime.
 */
protected Timestamp connecttime;

protected Timestamp updatetime;

protected Integer upcounter1;

protected Integer upcounter2;

protected Integer latency;

/**
 * This is a Boolean rather than a boolean, so it can be null as well as true or false. Code that
 * unboxes getMute() into a boolean throws NullPointerException while the value is null.
 */
protected Boolean mute;

protected Integer streamtype;



public AamDevSinkStatBase() {
}

public Integer getSinkid(){
    return this.sinkid;
}

public Integer getNodeid(){
    return this.nodeid;
}

public Integer getSourceid(){
    return this.sourceid;
}

public Integer getVolume(){
    return this.volume;
}

public String getIpaddr(){
    return this.ipaddr;
}

public Integer getPort(){
    return this.port;
}

public Integer getOverrun(){
    return this.overrun;
}

public Integer getUnderrun(){
    return this.underrun;
}

public Integer getCorrection(){
    return this.correction;
}

public Integer getAvrdelay(){
    return this.avrdelay;
}

public Integer getRx(){
    return this.rx;
}

public Integer getLost(){
    return this.lost;
}

public Integer getResync(){
    return this.resync;
}

public Timestamp getConnecttime(){
    return this.connecttime;
}

public Timestamp getUpdatetime(){
    return this.updatetime;
}

public Integer getUpcounter1(){
    return this.upcounter1;
}

public Integer getUpcounter2(){
    return this.upcounter2;
}

public Integer getLatency(){
    return this.latency;
}

public Boolean getMute(){
    return this.mute;
}

public Integer getStreamtype(){
    return this.streamtype;
}

public void setSinkid(final Integer sinkid){
    this.sinkid=sinkid;
}

public void setNodeid(final Integer nodeid){
    this.nodeid=nodeid;
}

public void setSourceid(final Integer sourceid){
    this.sourceid=sourceid;
}

public void setVolume(final Integer volume){
    this.volume=volume;
}

public void setIpaddr(final String ipaddr){
    this.ipaddr=ipaddr;
}

public void setPort(final Integer port){
    this.port=port;
}

public void setOverrun(final Integer overrun){
    this.overrun=overrun;
}

public void setUnderrun(final Integer underrun){
    this.underrun=underrun;
}

public void setCorrection(final Integer correction){
    this.correction=correction;
}

public void setAvrdelay(final Integer avrdelay){
    this.avrdelay=avrdelay;
}

public void setRx(final Integer rx){
    this.rx=rx;
}

public void setLost(final Integer lost){
    this.lost=lost;
}

public void setResync(final Integer resync){
    this.resync=resync;
}

public void setConnecttime(final Timestamp connecttime){
    this.connecttime=connecttime;
}

public void setUpdatetime(final Timestamp updatetime){
    this.updatetime=updatetime;
}

public void setUpcounter1(final Integer upcounter1){
    this.upcounter1=upcounter1;
}

public void setUpcounter2(final Integer upcounter2){
    this.upcounter2=upcounter2;
}

public void setLatency(final Integer latency){
    this.latency=latency;
}

public void setMute(final Boolean mute){
    this.mute=mute;
}

public void setStreamtype(final Integer streamtype){
    this.streamtype=streamtype;
}
}
