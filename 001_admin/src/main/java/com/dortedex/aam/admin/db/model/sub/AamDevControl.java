package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A row of aam_dev_control.
 */
public class AamDevControl {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  public Integer getId() {
    return id;
  }
}
