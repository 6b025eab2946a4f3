/*
 * Maps a container of address ranges. The ranges are loaded by containerid and returned as a list,
 * while ownertype and ownerid identify the owner and have no accessors.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.List;

/**
 * A set of address ranges of one owner (table net_addr_container), e.g. the global multicast range.
 */
public class NetAddrContainer {

    @Id(type = IdType.IDENTITY)
    protected Integer id;

    protected Integer ownertype;

    protected Integer ownerid;

    @Assoc(fkThere = "containerid")
    private List<NetAddrRange> ranges;

    public Integer getId() {
        return id;
    }

    public List<NetAddrRange> getRanges() {
        return ranges;
    }
}
