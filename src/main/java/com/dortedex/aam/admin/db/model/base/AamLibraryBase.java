/*
 * Holds a key, a site id, a name, a category, a root path and a syncdel flag as mutable properties
 * with plain getters and setters. The class has no toString, equals or hashCode of its own.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamLibraryBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected Integer siteid;

protected String name;

protected Integer category;

/**
 * Unlike the protected fields above, rootpath and syncdel are private. A subclass must therefore
 * go through getRootpath/setRootpath and getSyncdel/setSyncdel to reach them.
 */
private String rootpath;

private Boolean syncdel;

public AamLibraryBase() {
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

public Integer getCategory(){
    return this.category;
}

public String getRootpath(){
    return this.rootpath;
}

public Boolean getSyncdel(){
    return this.syncdel;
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

public void setCategory(final Integer category){
    this.category=category;
}

public void setRootpath(final String rootpath){
    this.rootpath=rootpath;
}

public void setSyncdel(final Boolean syncdel){
    this.syncdel=syncdel;
}
}
