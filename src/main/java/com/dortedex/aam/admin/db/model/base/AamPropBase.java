/*
 * Holds one record of settings keyed by an integer id and a UUID and tied to another record
 * through objectid and objecttype. Its stats, enable, mute, multicast, crypt and audio-profile
 * values are all boxed Integers. Each setter stores the value as given and each getter returns it,
 * so there is no check on ranges or on how the fields combine. toString is the only method that
 * reads several fields together.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

public class AamPropBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected UUID uuid;

protected Integer objectid;

protected Integer objecttype;

protected Integer stats;

/**
 * enable and mute are Integers, not Booleans, so callers compare numbers. Any value, including
 * null, is accepted, and unboxing a null into an int throws NullPointerException.
 */
protected Integer enable;

protected Integer mute;

protected Integer mcast;

protected Integer mcastport;

protected Integer mcastttl;

protected Integer crypt;

protected Integer audioprofileid;



public AamPropBase() {
}

public Integer getId(){
    return this.id;
}

public UUID getUuid(){
    return this.uuid;
}

public Integer getObjectid(){
    return this.objectid;
}

public Integer getObjecttype(){
    return this.objecttype;
}

public Integer getStats(){
    return this.stats;
}

public Integer getEnable(){
    return this.enable;
}

public Integer getMute(){
    return this.mute;
}

public Integer getMcast(){
    return this.mcast;
}

public Integer getMcastport(){
    return this.mcastport;
}

public Integer getMcastttl(){
    return this.mcastttl;
}

public Integer getCrypt(){
    return this.crypt;
}

public Integer getAudioprofileid(){
    return this.audioprofileid;
}

public void setId(final Integer id){
    this.id=id;
}

public void setUuid(final UUID uuid){
    this.uuid=uuid;
}

public void setObjectid(final Integer objectid){
    this.objectid=objectid;
}

public void setObjecttype(final Integer objecttype){
    this.objecttype=objecttype;
}

public void setStats(final Integer stats){
    this.stats=stats;
}

public void setEnable(final Integer enable){
    this.enable=enable;
}

public void setMute(final Integer mute){
    this.mute=mute;
}

public void setMcast(final Integer mcast){
    this.mcast=mcast;
}

public void setMcastport(final Integer mcastport){
    this.mcastport=mcastport;
}

public void setMcastttl(final Integer mcastttl){
    this.mcastttl=mcastttl;
}

public void setCrypt(final Integer crypt){
    this.crypt=crypt;
}

public void setAudioprofileid(final Integer audioprofileid){
    this.audioprofileid=audioprofileid;
}

/**
 * Prints all twelve fields in declaration order. With only id set to 5, the result starts
 * AamPropBase(id=5, uuid=null, objectid=null, ...
 */
public String toString(){
    return "AamPropBase(id=" + this.getId() + ", uuid=" + this.getUuid() + ", objectid=" + this.getObjectid() + ", objecttype=" + this.getObjecttype() + ", stats=" + this.getStats() + ", enable=" + this.getEnable() + ", mute=" + this.getMute() + ", mcast=" + this.getMcast() + ", mcastport=" + this.getMcastport() + ", mcastttl=" + this.getMcastttl() + ", crypt=" + this.getCrypt() + ", audioprofileid=" + this.getAudioprofileid() + ")";
}
}
