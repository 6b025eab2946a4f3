/*
 * Maps one cct_routers_number row. The setters fill a new row, and the only getter returns the id
 * the database generates on insert.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A number prefix of a router and the destination it leads to (table cct_routers_number).
 */
public class CctRoutersNumber {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer routerid;

  /**
   * destType says what kind of object destId points to, so the two are set together.
   */
  protected Integer destType;

  protected Integer destId;

  protected String prefixnum;

  protected Integer priority;

  public Integer getId() {
    return id;
  }

  public void setRouterid(Integer routerid) {
    this.routerid = routerid;
  }

  public void setDestType(Integer destType) {
    this.destType = destType;
  }

  public void setDestId(Integer destId) {
    this.destId = destId;
  }

  public void setPrefixnum(String prefixnum) {
    this.prefixnum = prefixnum;
  }

  public void setPriority(Integer priority) {
    this.priority = priority;
  }
}
