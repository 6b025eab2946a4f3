/*
 * Extends the shared SipStackUsers model with the columns and associations this application needs:
 * type, userinfo, and the peer host and port. It also holds the owned sec_users row, the station
 * and the registration.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;

/**
 * A SIP stack user (table sip_stack_users) of a SIP server (port): a client (type AOR), a trunk
 * (type TRUNK, with the host and port of the peer) or the SIP user of a device. Its login and
 * passwords are in the sec_users row it owns, its registrations in sip_stack_registrar.
 */
public class SipStackUsers extends cz.nn.common.spring.web.security.model.sub.SipStackUsers {

  protected String userinfo;

  /**
   * type is a raw Integer code rather than an enum, so callers compare codes themselves.
   */
  protected Integer type;

  protected String host;

  protected Integer hostport;

  /**
   * The owner type SIP_STACK_USER is written in the DAO's SQL.
   */
  @Assoc(fkThere = "ownerId=id")
  protected SecUsers secUser;

  /**
   * Joined by matching CctStations.ownerTerminalid to this id. There is no setter, so only the
   * mapper fills it.
   */
  @Assoc(fkThere = "ownerTerminalid=id")
  protected CctStations cctStation;

  /**
   * Joined by matching the registrar row's userid to this id. Like cctStation, it is filled only
   * by the mapper.
   */
  @Assoc(fkThere = "userid=id")
  protected SipStackRegistrar sipStackRegistrar;

  public String getUserinfo() {
    return userinfo;
  }

  public void setUserinfo(String userinfo) {
    this.userinfo = userinfo;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public Integer getHostport() {
    return hostport;
  }

  public void setHostport(Integer hostport) {
    this.hostport = hostport;
  }

  public SecUsers getSecUser() {
    return secUser;
  }

  public void setSecUser(SecUsers secUser) {
    this.secUser = secUser;
  }

  public CctStations getCctStation() {
    return cctStation;
  }

  public SipStackRegistrar getSipStackRegistrar() {
    return sipStackRegistrar;
  }
}
