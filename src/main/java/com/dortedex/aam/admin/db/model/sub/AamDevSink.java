/*
 * Extends the sink row with its mapper associations: a single stat, plus lists of zone links and
 * maintenance rows found through columns in those tables. The owning device is resolved through
 * this row's devid, which is the reverse of AamDev.devSinks.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSinkBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

public class AamDevSink extends AamDevSinkBase {

  @Assoc(fkThere = "sinkid")
  private AamDevSinkStat aamDevSinkStat;

  @Assoc(fkThere = "sinkid")
  private List<AamZoneSink> aamZoneSinks;

  /**
   * fkHere "devid=id" matches this row's devid against the device's id, so loading it needs no
   * list on the device side.
   */
  @Assoc(fkHere = "devid=id")
  private AamDev aamDev;

  /**
   * Matched on the other table's int1 column rather than on a sinkid column like the two links
   * above.
   */
  @Assoc(fkThere = "int1")
  private List<AamMaintenance> aamMaintenance;

  public AamDevSinkStat getAamDevSinkStat() {
    return aamDevSinkStat;
  }

  public List<AamZoneSink> getAamZoneSinks() {
    return aamZoneSinks;
  }

  public AamDev getAamDev() {
    return aamDev;
  }

  public List<AamMaintenance> getAamMaintenance() {
    return aamMaintenance;
  }

  public void setAamDevSinkStat(AamDevSinkStat aamDevSinkStat) {
    this.aamDevSinkStat = aamDevSinkStat;
  }

  public void setAamZoneSinks(List<AamZoneSink> aamZoneSinks) {
    this.aamZoneSinks = aamZoneSinks;
  }

  public void setAamDev(AamDev aamDev) {
    this.aamDev = aamDev;
  }

  public void setAamMaintenance(List<AamMaintenance> aamMaintenance) {
    this.aamMaintenance = aamMaintenance;
  }

  /**
   * The device is named by its id alone, since the device's own string lists its sinks.
   */
  public String toString() {
    return "AamDevSink(super=" + super.toString() + ", aamDevSinkStat=" + this.getAamDevSinkStat() + ", aamZoneSinks=" + this.getAamZoneSinks() + ", aamDev=" + (this.getAamDev() == null ? null : this.getAamDev().getId()) + ", aamMaintenance=" + this.getAamMaintenance() + ")";
  }
}
