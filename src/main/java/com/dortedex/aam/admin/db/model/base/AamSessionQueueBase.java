/*
 * Holds an id, a site id, a name and a lifetime with plain getters and setters, and the id is
 * annotated IdType.PASSED.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamSessionQueueBase {

@Id(type = IdType.PASSED)
protected Integer id;

protected Integer siteid;

protected String name;

protected Integer lifetime;

public AamSessionQueueBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getSiteid(){
    return this.siteid;
}

public String getName(){
    return this.name;
}

public Integer getLifetime(){
    return this.lifetime;
}

public void setId(final Integer id){
    this.id=id;
}

public void setSiteid(final Integer siteid){
    this.siteid=siteid;
}

public void setName(final String name){
    this.name=name;
}

public void setLifetime(final Integer lifetime){
    this.lifetime=lifetime;
}

/**
 * Starts with super.toString(), which here is Object's form: the class name, an "@" and a hex hash
 * code. Two instances with equal fields therefore still print differently.
 */
public String toString(){
    return "AamSessionQueueBase(super=" + super.toString() + ", id=" + this.getId() + ", siteid=" + this.getSiteid() + ", name=" + this.getName() + ", lifetime=" + this.getLifetime() + ")";
}
}
