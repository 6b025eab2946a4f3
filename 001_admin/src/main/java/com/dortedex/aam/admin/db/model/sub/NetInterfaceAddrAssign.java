package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * The interface address a node uses for an address type (table net_interface_addr_assign; ids
 * come from net_interface_addr_assign_id_seq).
 */
public class NetInterfaceAddrAssign {

  @Id(type = IdType.SEQUENCE)
  protected Integer id;

  protected Integer nodeid;

  protected Integer addrid;

  protected Integer addrtypeid;

  public Integer getAddrid() {
    return addrid;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setNodeid(Integer nodeid) {
    this.nodeid = nodeid;
  }

  public void setAddrid(Integer addrid) {
    this.addrid = addrid;
  }

  public void setAddrtypeid(Integer addrtypeid) {
    this.addrtypeid = addrtypeid;
  }

  /**
   * Field names for loadManyByFields and deleteManyByFields.
   */
  public static final class Fields {
    public static final String nodeid = "nodeid";
    public static final String addrid = "addrid";
    public static final String addrtypeid = "addrtypeid";

    private Fields() {
    }
  }
}
