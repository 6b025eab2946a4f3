/*
 * Holds a key, a UUID, a site id, a type, a name and an apipriority as mutable boxed properties
 * with plain accessors. The class has no toString, equals or hashCode of its own.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

public class AamZoneBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected UUID uuid;

protected Integer siteid;

protected Integer type;

protected String name;

/**
 * Stored as given with no range check, and null is allowed. Calling Integer.compareTo on it throws
 * NullPointerException while it is unset.
 */
protected Integer apipriority;

public AamZoneBase() {
}

public Integer getId(){
    return this.id;
}

public UUID getUuid(){
    return this.uuid;
}

public Integer getSiteid(){
    return this.siteid;
}

public Integer getType(){
    return this.type;
}

public String getName(){
    return this.name;
}

public Integer getApipriority(){
    return this.apipriority;
}

public void setId(final Integer id){
    this.id=id;
}

public void setUuid(final UUID uuid){
    this.uuid=uuid;
}

public void setSiteid(final Integer siteid){
    this.siteid=siteid;
}

public void setType(final Integer type){
    this.type=type;
}

public void setName(final String name){
    this.name=name;
}

public void setApipriority(final Integer apipriority){
    this.apipriority=apipriority;
}
}
