/*
 * Maps one entry row. @FieldNameConstants has Lombok generate constants that hold the field names,
 * for use as field keys.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.experimental.FieldNameConstants;

/**
 * An entry of a network stream source (table media_net_source_entry).
 */
@FieldNameConstants
public class MediaNetSourceEntry {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer sourceid;
}
