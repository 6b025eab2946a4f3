/*
 * Maps the RTP port range of a virtual address. The setters fill virtaddr and both bounds, and the
 * getters return the id and the bounds.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * The UDP port range of the RTP media of a virtual address (table media_rtp_interface).
 */
public class MediaRtpInterface {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  /**
   * virtaddr holds the SIP server id, as it does in MediaRtpCodec.
   */
  protected Integer virtaddr;

  protected Integer udpfrom;

  protected Integer udpto;

  public Integer getId() {
    return id;
  }

  public Integer getUdpfrom() {
    return udpfrom;
  }

  public Integer getUdpto() {
    return udpto;
  }

  public void setVirtaddr(Integer virtaddr) {
    this.virtaddr = virtaddr;
  }

  public void setUdpfrom(Integer udpfrom) {
    this.udpfrom = udpfrom;
  }

  public void setUdpto(Integer udpto) {
    this.udpto = udpto;
  }
}
