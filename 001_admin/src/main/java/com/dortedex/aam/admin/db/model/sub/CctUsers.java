package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A row of cct_users.
 */
public class CctUsers {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  public Integer getId() {
    return id;
  }
}
