/*
 * Mapped row that ties one RTP payload type number of a source to its codec name; sourceid has no
 * accessor here, so callers read and set only pt and codec.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A payload type of an RTP source (table aam_rtp_source_pt): the RTP payload type number and the
 * codec it carries (an AudioCodecEnum name).
 */
public class AamRtpSourcePt {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer sourceid;

  protected Integer pt;

  protected String codec;

  public Integer getId() {
    return id;
  }

  public Integer getPt() {
    return pt;
  }

  public String getCodec() {
    return codec;
  }

  public void setPt(Integer pt) {
    this.pt = pt;
  }

  public void setCodec(String codec) {
    this.codec = codec;
  }
}
