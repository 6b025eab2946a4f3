package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A row of media_net_source.
 */
public class MediaNetSource {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  public Integer getId() {
    return id;
  }
}
