/*
 * Mapped router row whose propertiesid points at its call properties. cctProperties is the row
 * resolved through that key held here, and setCctProperties attaches it directly.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A call router (table cct_routers) with its properties.
 */
public class CctRouters {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected String name;

  protected Integer propertiesid;

  @Assoc(fkHere = "propertiesid=id")
  protected CctProperties cctProperties;

  public Integer getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCctProperties(CctProperties cctProperties) {
    this.cctProperties = cctProperties;
  }
}
