/*
 * Maps a network stream source. Its entries are loaded by matching each entry's sourceid to this
 * id, and only the id is exposed.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.List;

/**
 * A network stream source (table media_net_source) with its entries.
 */
public class MediaNetSource {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  @Assoc(fkThere = "sourceid=id")
  private List<MediaNetSourceEntry> entries;

  public Integer getId() {
    return id;
  }
}
