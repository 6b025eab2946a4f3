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

  public Integer getId() {
    return id;
  }
}
