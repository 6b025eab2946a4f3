/*
 * Plain mutable bean for one mapped row: eight nullable wrapper fields, each read and written
 * through a getter and setter that copy the value with no checks or conversion.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class NetIpPortStatBase {
  /**
   * IdType.IDENTITY marks id as the key the database assigns on insert, so a new, unsaved object
   * normally leaves it null.
   */
  @Id(type = IdType.IDENTITY)
  private Integer id;
  private Integer nodeid;
  private Integer addrid;
  private Integer protocol;
  private Integer port;
  private Integer range;
  /**
   * Boxed Boolean, so an unset value is null rather than false, and callers that unbox it must
   * check for null first.
   */
  private Boolean own;
  private Integer update;

  public Integer getId() {
    return id;
  }

  public Integer getNodeid() {
    return nodeid;
  }

  public Integer getAddrid() {
    return addrid;
  }

  public Integer getProtocol() {
    return protocol;
  }

  public Integer getPort() {
    return port;
  }

  public Integer getRange() {
    return range;
  }

  public Boolean getOwn() {
    return own;
  }

  public Integer getUpdate() {
    return update;
  }

  public void setId(final Integer id) {
    this.id = id;
  }

  public void setNodeid(final Integer nodeid) {
    this.nodeid = nodeid;
  }

  public void setAddrid(final Integer addrid) {
    this.addrid = addrid;
  }

  public void setProtocol(final Integer protocol) {
    this.protocol = protocol;
  }

  public void setPort(final Integer port) {
    this.port = port;
  }

  public void setRange(final Integer range) {
    this.range = range;
  }

  public void setOwn(final Boolean own) {
    this.own = own;
  }

  public void setUpdate(final Integer update) {
    this.update = update;
  }
}
