/*
 * Maps one binding row. It can only be written here, with setters for the object type, object id
 * and address type id of a new binding.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * Binds an object (objecttype, objectid) to an interface address type (table net_interface_bind).
 */
public class NetInterfaceBind {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  /**
   * objecttype says what kind of object objectid names, so the two are set as a pair.
   */
  protected Integer objecttype;

  protected Integer objectid;

  protected Integer addrtypeid;

  public void setObjecttype(Integer objecttype) {
    this.objecttype = objecttype;
  }

  public void setObjectid(Integer objectid) {
    this.objectid = objectid;
  }

  public void setAddrtypeid(Integer addrtypeid) {
    this.addrtypeid = addrtypeid;
  }
}
