/*
 * Maps one assignment of an interface address to an address type on a node. The setters fill a new
 * row, including its id, and the nested Fields names the columns used to look assignments up.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * An interface address of a node assigned to a logical address type (table
 * net_interface_addr_assign). The id is taken from net_interface_addr_assign_id_seq before saving.
 */
public class NetInterfaceAddrAssign {

    /**
     * PASSED: the mapper inserts whatever id setId was given, so the id must be set before the row
     * is saved.
     */
    @Id(type = IdType.PASSED)
    protected Integer id;

    protected Integer nodeid;

    protected Integer addrid;

    protected Integer addrtypeid;

    public Integer getAddrid() {
        return addrid;
    }

    public Integer getAddrtypeid() {
        return addrtypeid;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setNodeid(final Integer nodeid) {
        this.nodeid = nodeid;
    }

    public void setAddrid(final Integer addrid) {
        this.addrid = addrid;
    }

    public void setAddrtypeid(final Integer addrtypeid) {
        this.addrtypeid = addrtypeid;
    }

    /**
     * Field names, the keys of Relation.loadManyByFields.
     */
    public interface Fields {
        String nodeid = "nodeid";
        String addrid = "addrid";
        String addrtypeid = "addrtypeid";
    }
}
