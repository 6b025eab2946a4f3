/*
 * Mapped row of one configurable function of a device, with a getter and setter per column. devid
 * and controlid together identify the button, and type decides which table objectid refers to.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A row of aam_dev_control: function controlid (a SIP mic button, 1 to 12) of device devid. For
 * type PAGING_CALL objectid is an aam_dev_source id, for PROP_SOURCE_TRIGGER an aam_prop_source id.
 */
public class AamDevControl {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer devid;

  protected Integer controlid;

  protected String name;

  protected Boolean enable;

  protected Integer type;

  /**
   * Read according to type: the same number points to a device source for a paging call and to a
   * zone's selected source for a source trigger. Changing type without changing objectid therefore
   * repoints the button to an unrelated row.
   */
  protected Integer objectid;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getDevid() {
    return devid;
  }

  public void setDevid(Integer devid) {
    this.devid = devid;
  }

  public Integer getControlid() {
    return controlid;
  }

  public void setControlid(Integer controlid) {
    this.controlid = controlid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Boolean getEnable() {
    return enable;
  }

  public void setEnable(Boolean enable) {
    this.enable = enable;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public Integer getObjectid() {
    return objectid;
  }

  public void setObjectid(Integer objectid) {
    this.objectid = objectid;
  }
}
