package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A payload type of an RTP source (table aam_rtp_source_pt).
 */
public class AamRtpSourcePt {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer sourceid;

  public Integer getId() {
    return id;
  }
}
