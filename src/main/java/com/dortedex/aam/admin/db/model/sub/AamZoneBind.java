/*
 * Mapped parent-child edge between two zones. A zone with several children has one row per child,
 * and following zoneid to childid repeatedly descends the tree.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * An edge of the zone tree (table aam_zone_bind): childid is a child zone of zoneid.
 */
public class AamZoneBind {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer zoneid;

  protected Integer childid;

  public Integer getZoneid() {
    return zoneid;
  }

  public Integer getChildid() {
    return childid;
  }

  public void setZoneid(Integer zoneid) {
    this.zoneid = zoneid;
  }

  public void setChildid(Integer childid) {
    this.childid = childid;
  }
}
