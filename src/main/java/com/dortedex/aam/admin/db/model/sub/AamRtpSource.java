/*
 * Extends the RTP source row with its payload-type rows, matched on their sourceid, and a sink
 * matched on its propid against this source's id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamRtpSourceBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

public class AamRtpSource extends AamRtpSourceBase {

  @Assoc(fkThere = "sourceid=id")
  private List<AamRtpSourcePt> payloadTypes;

  @Assoc(fkThere = "propid=id")
  private AamDevSink aamDevSink;

  public List<AamRtpSourcePt> getPayloadTypes() {
    return payloadTypes;
  }

  public AamDevSink getAamDevSink() {
    return aamDevSink;
  }

  public void setPayloadTypes(List<AamRtpSourcePt> payloadTypes) {
    this.payloadTypes = payloadTypes;
  }

  public void setAamDevSink(AamDevSink aamDevSink) {
    this.aamDevSink = aamDevSink;
  }

  /**
   * Prints the sink in full, and that sink in turn prints its stat, zone links and maintenance
   * list.
   */
  public String toString() {
    return "AamRtpSource(super=" + super.toString() + ", payloadTypes=" + this.getPayloadTypes() + ", aamDevSink=" + this.getAamDevSink() + ")";
  }

}
