/*
 * Carries one sink's playback statistics in the public API and records which properties have been
 * assigned. Every setter adds its own Fields constant to dirtyFields before storing the value, so
 * a property set to null still counts as set. A new instance starts with no property marked.
 * isDirtyField and getDirtyFields let callers tell a property that was set apart from one left
 * untouched.
 */
package com.dortedex.aam.admin.publicapi.sinkstat;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.EnumSet;

public class SinkstatJson {

  @Schema(example = "123", description = "ID of sink")
  private String sinkid;

  @Schema(example = "432", description = "Id of the actually playing source")
  private String sourceid;

  @Schema(example = "-5", description = "Actual gain (volume) without output gain (sink calibration volume)")
  private Integer gain;

  @Schema(example = "true", description = "Mute flag")
  private Boolean mute;

  @Schema(example = "10.20.30.40", description = "IP address of the device. Only valid for MULTICAST stream type.")
  private String ipaddr;

  @Schema(example = "5", description = "Size of the output buffer (in ms)")
  private Integer latency;

  @Schema(example = "0", description = "Number of received packets")
  private Integer rx;

  @Schema(example = "2", description = "Number of lost packets")
  private Integer lost;

  @Schema(example = "3", description = "Number of resynchronized packets")
  private Integer resync;

  @Schema(example = "5", description = "Number of buffer overruns")
  private Integer overrun;

  @Schema(example = "2", description = "Number of buffer underruns")
  private Integer underrun;

  @Schema(example = "1", description = "Number of corrections per second")
  private Integer correction;

  @Schema(example = "15", description = "Average delay of the packets in the last minute")
  private Integer avrdelay;

  @Schema(example = "1648642136546", description = "Time when the device connected")
  private Date connecttime;

  @Schema(example = "1648642136546", description = "Time of the last update of this sink statistics")
  private Date updatetime;

  @Schema(example = "MCAST", description = "streamType, possible values: UNKNOWN, MONITOR, MCAST, UCAST")
  private NetspkEAamStreamType streamType;

  @JsonIgnore
  private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  /**
   * Each constant names exactly one property of this class, and only its own setter adds it.
   */
  public enum Fields {
    sinkid, sourceid, gain, mute, ipaddr, latency, rx, lost, resync, overrun, underrun, correction, avrdelay, connecttime, updatetime, streamType
  }

  @JsonIgnore
  public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  /**
   * The field is marked before the value is stored, and the mark stays even when the value is
   * null.
   */
  public void setSinkid(String sinkid) {
    this.dirtyFields.add(Fields.sinkid);
    this.sinkid = sinkid;
  }

  public void setSourceid(String sourceid) {
    this.dirtyFields.add(Fields.sourceid);
    this.sourceid = sourceid;
  }

  public void setGain(Integer gain) {
    this.dirtyFields.add(Fields.gain);
    this.gain = gain;
  }

  public void setMute(Boolean mute) {
    this.dirtyFields.add(Fields.mute);
    this.mute = mute;
  }

  public void setIpaddr(String ipaddr) {
    this.dirtyFields.add(Fields.ipaddr);
    this.ipaddr = ipaddr;
  }

  public void setLatency(Integer latency) {
    this.dirtyFields.add(Fields.latency);
    this.latency = latency;
  }

  public void setRx(Integer rx) {
    this.dirtyFields.add(Fields.rx);
    this.rx = rx;
  }

  public void setLost(Integer lost) {
    this.dirtyFields.add(Fields.lost);
    this.lost = lost;
  }

  public void setResync(Integer resync) {
    this.dirtyFields.add(Fields.resync);
    this.resync = resync;
  }

  public void setOverrun(Integer overrun) {
    this.dirtyFields.add(Fields.overrun);
    this.overrun = overrun;
  }

  public void setUnderrun(Integer underrun) {
    this.dirtyFields.add(Fields.underrun);
    this.underrun = underrun;
  }

  public void setCorrection(Integer correction) {
    this.dirtyFields.add(Fields.correction);
    this.correction = correction;
  }

  public void setAvrdelay(Integer avrdelay) {
    this.dirtyFields.add(Fields.avrdelay);
    this.avrdelay = avrdelay;
  }

  public void setConnecttime(Date connecttime) {
    this.dirtyFields.add(Fields.connecttime);
    this.connecttime = connecttime;
  }

  public void setUpdatetime(Date updatetime) {
    this.dirtyFields.add(Fields.updatetime);
    this.updatetime = updatetime;
  }

  public void setStreamType(NetspkEAamStreamType streamType) {
    this.dirtyFields.add(Fields.streamType);
    this.streamType = streamType;
  }

  public String getSinkid() {
    return sinkid;
  }

  public String getSourceid() {
    return sourceid;
  }

  public Integer getGain() {
    return gain;
  }

  public Boolean getMute() {
    return mute;
  }

  public String getIpaddr() {
    return ipaddr;
  }

  public Integer getLatency() {
    return latency;
  }

  public Integer getRx() {
    return rx;
  }

  public Integer getLost() {
    return lost;
  }

  public Integer getResync() {
    return resync;
  }

  public Integer getOverrun() {
    return overrun;
  }

  public Integer getUnderrun() {
    return underrun;
  }

  public Integer getCorrection() {
    return correction;
  }

  public Integer getAvrdelay() {
    return avrdelay;
  }

  public Date getConnecttime() {
    return connecttime;
  }

  public Date getUpdatetime() {
    return updatetime;
  }

  public NetspkEAamStreamType getStreamType() {
    return streamType;
  }

  /**
   * Returns the set itself, not a copy, so changes the caller makes to it change what isDirtyField
   * reports.
   */
  public EnumSet<Fields> getDirtyFields() {
    return dirtyFields;
  }
}
