/*
 * Read-only mapped colour row; for example, rgb 0xFF8000 gives red 255, green 128 and blue 0.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A colour of the calendar (table aam_colour); rgb is 0xRRGGBB.
 */
public class AamColour {

  @Id(type = IdType.IDENTITY)
  protected Integer id;
  protected Integer rgb;

  public Integer getRgb() {
    return rgb;
  }
}
