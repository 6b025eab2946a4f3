/*
 * Holds one record's values as mutable properties: an integer key, a UUID, a device id, a name, a
 * volume, a type and a propid. Each has a plain getter and setter that store and return the value
 * with no checks, so every field is null on a new object until it is set.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

public class AamDevSinkBase {

/**
 * Marked as the key with the mapper's Id annotation and IdType.IDENTITY. It stays null after the
 * no-argument constructor until something calls setId.
 */
@Id(type = IdType.IDENTITY)
protected Integer id;

protected UUID uuid;

protected Integer devid;

protected String name;

protected Integer volume;

protected Integer type;

protected Integer propid;

public AamDevSinkBase() {
}

public Integer getId(){
    return this.id;
}

public UUID getUuid(){
    return this.uuid;
}

public Integer getDevid(){
    return this.devid;
}

public String getName(){
    return this.name;
}

public Integer getVolume(){
    return this.volume;
}

public Integer getType(){
    return this.type;
}

public Integer getPropid(){
    return this.propid;
}

public void setId(final Integer id){
    this.id=id;
}

public void setUuid(final UUID uuid){
    this.uuid=uuid;
}

public void setDevid(final Integer devid){
    this.devid=devid;
}

public void setName(final String name){
    this.name=name;
}

public void setVolume(final Integer volume){
    this.volume=volume;
}

public void setType(final Integer type){
    this.type=type;
}

public void setPropid(final Integer propid){
    this.propid=propid;
}

/**
 * Builds the text from the getters in declaration order, and null fields print as "null". For
 * example, a new object gives AamDevSinkStatBase-style output starting AamDevSinkBase(id=null,
 * uuid=null, devid=null, ...
 */
public String toString(){
    return "AamDevSinkBase(id=" + this.getId() + ", uuid=" + this.getUuid() + ", devid=" + this.getDevid() + ", name=" + this.getName() + ", volume=" + this.getVolume() + ", type=" + this.getType() + ", propid=" + this.getPropid() + ")";
}
}
