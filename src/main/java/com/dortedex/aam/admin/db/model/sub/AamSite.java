/*
 * Mapped site row in which only id and name are readable. aamProp carries no mapper annotation, so
 * it stays unset until setAamProp attaches it after loading.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

/**
 * A site (table aam_site); the one with privateleader set is this server's.
 */
public class AamSite {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected UUID uuid;

  protected String name;

  protected Boolean privateleader;

  /**
   * The aam_prop row of objecttype SITE, which the DAO fills in.
   */
  private AamProp aamProp;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public AamProp getAamProp() {
    return aamProp;
  }

  public void setAamProp(AamProp aamProp) {
    this.aamProp = aamProp;
  }
}
