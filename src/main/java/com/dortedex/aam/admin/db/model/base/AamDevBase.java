/*
 * Mapped row of the managed-device table, read and written through the nnmapper annotations, with
 * id marked as the identity key. Only some columns have accessors here; subclasses reach the rest
 * through the protected fields.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

/**
 * A managed device (table aam_dev); stringid is its MAC address.
 */
public class AamDevBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected UUID uuid;

protected String stringid;

protected String name;

protected Integer type;

protected Integer status;

protected Boolean enable;

protected Integer sipuserid;

public Integer getId(){
    return this.id;
}

public String getStringid(){
    return this.stringid;
}

public String getName(){
    return this.name;
}

public Integer getType(){
    return this.type;
}

public Boolean getEnable(){
    return this.enable;
}

public void setStringid(final String stringid){
    this.stringid=stringid;
}

public void setName(final String name){
    this.name=name;
}

public void setType(final Integer type){
    this.type=type;
}

/**
 * Takes a primitive, so null cannot be stored through it even though the field and the getter are
 * boxed.
 */
public void setEnable(final boolean enable){
    this.enable=enable;
}

/**
 * Prints every field, including uuid, status and sipuserid, which have no getters here.
 */
public String toString(){
    return "AamDevBase(id=" + this.id + ", uuid=" + this.uuid + ", stringid=" + this.stringid + ", name=" + this.name + ", type=" + this.type + ", status=" + this.status + ", enable=" + this.enable + ", sipuserid=" + this.sipuserid + ")";
}
}
