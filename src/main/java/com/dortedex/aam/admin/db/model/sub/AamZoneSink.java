/*
 * Mapped row that assigns one sink to one zone, built through setZoneid and setSinkid; aamZone is
 * the zone row resolved from the zoneid held in this row.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A sink assigned to a zone (table aam_zone_sink).
 */
public class AamZoneSink {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer zoneid;

  protected Integer sinkid;

  @Assoc(fkHere = "zoneid=id")
  private AamZone aamZone;

  public AamZone getAamZone() {
    return aamZone;
  }

  public void setZoneid(Integer zoneid) {
    this.zoneid = zoneid;
  }

  public void setSinkid(Integer sinkid) {
    this.sinkid = sinkid;
  }
}
