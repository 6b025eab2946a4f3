/*
 * Maps one codec row of a virtual address. The setters fill virtaddr, priority and codec of a new
 * row, and only the codec is read back.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * An audio codec of a virtual address, by priority (table media_rtp_codec).
 */
public class MediaRtpCodec {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  /**
   * virtaddr holds the id of the SIP server row.
   */
  protected Integer virtaddr;

  protected Integer priority;

  protected Integer codec;

  public Integer getCodec() {
    return codec;
  }

  public void setVirtaddr(Integer virtaddr) {
    this.virtaddr = virtaddr;
  }

  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  public void setCodec(Integer codec) {
    this.codec = codec;
  }
}
