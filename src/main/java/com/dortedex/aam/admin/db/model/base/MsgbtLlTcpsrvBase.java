/*
 * Holds an id, a cfg_port, a cfg_tls_on flag and a cfg_tls_certid, with underscore-named accessors
 * that match the fields, plus a toString.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class MsgbtLlTcpsrvBase {

/**
 * Uses IdType.PASSED, unlike the IDENTITY key of MsgbtChanBase.
 */
@Id(type = IdType.PASSED)
protected Integer id;

protected Integer cfg_port;

protected Boolean cfg_tls_on;

protected Integer cfg_tls_certid;

public MsgbtLlTcpsrvBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getCfg_port(){
    return this.cfg_port;
}

public Boolean getCfg_tls_on(){
    return this.cfg_tls_on;
}

public Integer getCfg_tls_certid(){
    return this.cfg_tls_certid;
}

public void setId(final Integer id){
    this.id=id;
}

public void setCfg_port(final Integer cfg_port){
    this.cfg_port=cfg_port;
}

public void setCfg_tls_on(final Boolean cfg_tls_on){
    this.cfg_tls_on=cfg_tls_on;
}

public void setCfg_tls_certid(final Integer cfg_tls_certid){
    this.cfg_tls_certid=cfg_tls_certid;
}

/**
 * Prints the four fields under their underscore names. A null cfg_tls_on prints as null, not
 * false.
 */
public String toString(){
    return "MsgbtLlTcpsrvBase(id=" + this.getId() + ", cfg_port=" + this.getCfg_port() + ", cfg_tls_on=" + this.getCfg_tls_on() + ", cfg_tls_certid=" + this.getCfg_tls_certid() + ")";
}
}
