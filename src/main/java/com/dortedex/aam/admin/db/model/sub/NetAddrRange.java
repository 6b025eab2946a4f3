/*
 * Maps one range of a container, with setters for building a new range and getters for its type,
 * base and size.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * An address range of a container (table net_addr_range): size addresses from base, an IPv4
 * address as a number.
 */
public class NetAddrRange {

    @Id(type = IdType.IDENTITY)
    protected Integer id;

    protected Integer containerid;

    protected Integer type;

    protected Long base;

    protected Integer size;

    public Integer getType() {
        return type;
    }

    public Long getBase() {
        return base;
    }

    public Integer getSize() {
        return size;
    }

    public void setContainerid(final Integer containerid) {
        this.containerid = containerid;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setBase(final Long base) {
        this.base = base;
    }

    public void setSize(final Integer size) {
        this.size = size;
    }
}
