/*
 * Holds a key, a name, an implicit flag and a type with plain accessors and no toString.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class NetInterfaceAddrTypeBase {

/**
 * id, name and implicit are private while type is protected. A subclass can therefore read or
 * write the first three only through their getters and setters.
 */
@Id(type = IdType.IDENTITY)
private Integer id;

private String name;

private Boolean implicit;

protected Integer type;

public NetInterfaceAddrTypeBase() {
}

public Integer getId(){
    return this.id;
}

public String getName(){
    return this.name;
}

public Boolean getImplicit(){
    return this.implicit;
}

public Integer getType(){
    return this.type;
}

public void setId(final Integer id){
    this.id=id;
}

public void setName(final String name){
    this.name=name;
}

public void setImplicit(final Boolean implicit){
    this.implicit=implicit;
}

public void setType(final Integer type){
    this.type=type;
}
}
