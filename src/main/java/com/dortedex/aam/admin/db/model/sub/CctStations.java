/*
 * Maps one cct_stations row. The setters fill a new station, and the getters return its generated
 * id, its name, the id of the user it belongs to and its contact info.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A call station (table cct_stations) of a CCT user, owned by a SIP stack user (owner_terminalid).
 */
public class CctStations {

  /**
   * IDENTITY: the id stays null until the mapper inserts the row and reads back the generated key.
   */
  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected String name;

  protected Integer stationclass;

  protected Integer userid;

  protected Integer ownerPortid;

  /**
   * Holds the id of the owning SIP stack user, and SipStackUsers finds its cctStation by matching
   * this column to its own id.
   */
  protected Integer ownerTerminalid;

  protected String contactPinfo;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Integer getUserid() {
    return userid;
  }

  public String getContactPinfo() {
    return contactPinfo;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStationclass(Integer stationclass) {
    this.stationclass = stationclass;
  }

  public void setUserid(Integer userid) {
    this.userid = userid;
  }

  public void setOwnerPortid(Integer ownerPortid) {
    this.ownerPortid = ownerPortid;
  }

  public void setOwnerTerminalid(Integer ownerTerminalid) {
    this.ownerTerminalid = ownerTerminalid;
  }

  public void setContactPinfo(String contactPinfo) {
    this.contactPinfo = contactPinfo;
  }
}
