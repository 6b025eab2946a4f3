/*
 * Maps one SIP server row with a getter and setter for each column, except id and state, which can
 * only be read. The id is generated on insert, and state has no setter.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A SIP server (table sip_stack_cfg). Its id is the virtual address that sip_stack_users.port,
 * media_rtp_interface.virtaddr and the other media tables refer to; state is written by the system
 * core.
 */
public class SipStackCfg {

  /**
   * IDENTITY: getId is null until the insert. Once set, it is the virtual address id that the
   * media rows copy into virtaddr.
   */
  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected String name;

  protected String domain;

  /**
   * Uses Boolean wrappers, so each flag can be null when its column is null.
   */
  protected Boolean authrequired;

  /**
   * TCP and UDP each have their own enable flag and port, set independently. Nothing in this class
   * ties a port to its flag.
   */
  protected Boolean tcpenabled;

  protected Integer tcpport;

  protected Boolean udpenabled;

  protected Integer udpport;

  protected Integer regminexpiry;

  protected Integer regmaxexpiry;

  protected Integer realmid;

  /**
   * Only the system core writes state, so this admin class can read the value but offers no way to
   * change it.
   */
  protected Integer state;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDomain() {
    return domain;
  }

  public Boolean getAuthrequired() {
    return authrequired;
  }

  public Boolean getTcpenabled() {
    return tcpenabled;
  }

  public Integer getTcpport() {
    return tcpport;
  }

  public Boolean getUdpenabled() {
    return udpenabled;
  }

  public Integer getUdpport() {
    return udpport;
  }

  public Integer getRegminexpiry() {
    return regminexpiry;
  }

  public Integer getRegmaxexpiry() {
    return regmaxexpiry;
  }

  public Integer getRealmid() {
    return realmid;
  }

  public Integer getState() {
    return state;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setAuthrequired(Boolean authrequired) {
    this.authrequired = authrequired;
  }

  public void setTcpenabled(Boolean tcpenabled) {
    this.tcpenabled = tcpenabled;
  }

  public void setTcpport(Integer tcpport) {
    this.tcpport = tcpport;
  }

  public void setUdpenabled(Boolean udpenabled) {
    this.udpenabled = udpenabled;
  }

  public void setUdpport(Integer udpport) {
    this.udpport = udpport;
  }

  public void setRegminexpiry(Integer regminexpiry) {
    this.regminexpiry = regminexpiry;
  }

  public void setRegmaxexpiry(Integer regmaxexpiry) {
    this.regmaxexpiry = regmaxexpiry;
  }

  public void setRealmid(Integer realmid) {
    this.realmid = realmid;
  }
}
