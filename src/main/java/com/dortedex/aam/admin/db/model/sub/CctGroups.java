/*
 * Mapped group row in which name and propertiesid are written through setters and only id is
 * readable; propertiesid holds the id of the group's call-properties row.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A group of CCT users (table cct_groups).
 */
public class CctGroups {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected String name;

  protected Integer propertiesid;

  public Integer getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPropertiesid(Integer propertiesid) {
    this.propertiesid = propertiesid;
  }
}
