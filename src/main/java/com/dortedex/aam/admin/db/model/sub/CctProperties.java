/*
 * Mapped properties row in which only outdestType is writable and only id is readable; that id is
 * what groups and routers store as their propertiesid.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * Call properties of a CCT group or router (table cct_properties).
 */
public class CctProperties {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer outdestType;

  public Integer getId() {
    return id;
  }

  public void setOutdestType(Integer outdestType) {
    this.outdestType = outdestType;
  }
}
