/*
 * Read-mostly mapped row of a discovered device: only stringid, type and name have getters, and
 * there are no setters.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A device the system core discovered on the network (table aam_dis_dev); stringid is its MAC
 * address.
 */
public class AamDisDevBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected String stringid;

protected Integer type;

protected String name;

protected String ipaddr;

protected String fwversion;

public String getStringid(){
    return this.stringid;
}

public Integer getType(){
    return this.type;
}

public String getName(){
    return this.name;
}

/**
 * Includes ipaddr and fwversion, which have no getters in this class, so this output is where they
 * become visible.
 */
public String toString(){
    return "AamDisDevBase(id=" + this.id + ", stringid=" + this.stringid + ", type=" + this.type + ", name=" + this.name + ", ipaddr=" + this.ipaddr + ", fwversion=" + this.fwversion + ")";
}
}
