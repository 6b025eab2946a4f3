/*
 * Holds an id, a propsourceid, a queueid, a lifetime and a step as mutable boxed Integers with
 * plain accessors. There is no toString, so printing an instance shows Object's
 * class-name-and-hash form.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamPropSourceEventBase {

/**
 * Annotated with IdType.PASSED rather than IDENTITY, like the key of AamSessionQueueBase.
 */
@Id(type = IdType.PASSED)
protected Integer id;

protected Integer propsourceid;

protected Integer queueid;

protected Integer lifetime;

protected Integer step;

public AamPropSourceEventBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getPropsourceid(){
    return this.propsourceid;
}

public Integer getQueueid(){
    return this.queueid;
}

public Integer getLifetime(){
    return this.lifetime;
}

public Integer getStep(){
    return this.step;
}

public void setId(final Integer id){
    this.id=id;
}

public void setPropsourceid(final Integer propsourceid){
    this.propsourceid=propsourceid;
}

public void setQueueid(final Integer queueid){
    this.queueid=queueid;
}

public void setLifetime(final Integer lifetime){
    this.lifetime=lifetime;
}

public void setStep(final Integer step){
    this.step=step;
}
}
