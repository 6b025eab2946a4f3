/*
 * Mapped row that links a scheduler or an occurrence to a colour. colourid holds the key, and the
 * mapper fills color from it.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * The colour of a scheduler or of an occurrence (table aam_colour_map): type is a
 * NetspkEAamColouringType code, objectid the scheduler or calendar id.
 */
public class AamColourMap {

  @Id(type = IdType.IDENTITY)
  protected Integer id;
  protected Integer colourid;
  protected Integer objectid;
  /**
   * Written through its setter only; this class has no getter for objecttype or type.
   */
  protected Integer objecttype;
  protected Integer type;

  /**
   * fkHere puts the foreign key in this row, so color is the aam_colour row whose id equals
   * colourid.
   */
  @Assoc(fkHere = "colourid=id")
  protected AamColour color;

  public Integer getId() {
    return id;
  }

  public Integer getColourid() {
    return colourid;
  }

  public void setColourid(Integer colourid) {
    this.colourid = colourid;
  }

  public Integer getObjectid() {
    return objectid;
  }

  public void setObjectid(Integer objectid) {
    this.objectid = objectid;
  }

  public void setObjecttype(Integer objecttype) {
    this.objecttype = objecttype;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public AamColour getColor() {
    return color;
  }
}
