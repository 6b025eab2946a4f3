/*
 * Carries one sink's playback statistics as a JSON body, with Swagger schema hints on each
 * property. Lombok generates the getters, while the setters are written by hand so that each also
 * records its property in a shared EnumSet. When Jackson fills an instance, by default it goes
 * through these setters, so afterwards isDirtyField tells a caller which properties the input
 * named, including ones given as null. The tracking set itself is excluded from JSON in both
 * directions.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.EnumSet;

import lombok.Getter;

/**
 * Each setter marks its field in dirtyFields, so a partial update can apply only the supplied
 * fields. A field set to null still counts as supplied.
 */
@Getter
public class SinkstatJson {
  /**
   * There is one constant per property. A new property needs a constant here and a setter that
   * adds it, or isDirtyField never reports it.
   */
  public enum Fields {
    /**
     * Constant names match the property names exactly, including the camelCase streamType, so each
     * setter pairs with the constant of the same name.
     */
    sinkid,
    nodeid,
    sourceid,
    gain,
    mute,
    ipaddr,
    latency,
    rx,
    lost,
    resync,
    overrun,
    underrun,
    correction,
    avrdelay,
    updatetime,
    connecttime,
    streamType
  }

  /**
   * Starts empty and only grows. Nothing here clears it, so a reused instance keeps earlier marks.
   */
  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  /**
   * Returns true once the matching setter has run at least once, whatever value it stored; a
   * property absent from the input stays false even though its getter returns null.
   */
  @JsonIgnore
  public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  /**
   * Boxed types let every statistic be null, which stays distinct from zero.
   */
  public void setSinkid(Integer sinkid) {
    // Marks the field before storing the value; both steps run on every call, so repeated calls
    // add nothing further to the set.
    this.dirtyFields.add(Fields.sinkid);
    this.sinkid = sinkid;
  }

  /**
   * Every remaining setter follows the same two-step pattern of marking its own constant and then
   * storing the value.
   */
  public void setNodeid(Integer nodeid) {
    this.dirtyFields.add(Fields.nodeid);
    this.nodeid = nodeid;
  }

  public void setSourceid(Integer sourceid) {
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

  public void setUpdatetime(Date updatetime) {
    this.dirtyFields.add(Fields.updatetime);
    this.updatetime = updatetime;
  }

  public void setConnecttime(Date connecttime) {
    this.dirtyFields.add(Fields.connecttime);
    this.connecttime = connecttime;
  }

  public void setStreamType(NetspkEAamStreamType streamType) {
    this.dirtyFields.add(Fields.streamType);
    this.streamType = streamType;
  }

  /**
   * Fields are declared after the setters; Lombok's class-level getter covers them, and the
   * setters above are their only write path apart from reflection.
   */
  @Schema(example = "123", description = "ID of sink")
  private Integer sinkid;

  @Schema(example = "123", description = "ID of corresponding AAM node")
  private Integer nodeid;

  @Schema(example = "432", description = "Id of the actually playing source")
  private Integer sourceid;

  @Schema(example = "-5", description = "Actual gain (volume) without output gain (sink calibration volume)")
  private Integer gain;

  @Schema(example = "true", description = "Mute flag")
  private Boolean mute;

  /**
   * Not checked against streamType here; any string, or null, is accepted regardless of the stream
   * type.
   */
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

  /**
   * The example is milliseconds since the epoch.
   */
  @Schema(example = "1648642136546", description = "Time of the last update of this sink statistics")
  private Date updatetime;

  /**
   * Jackson writes a Date as milliseconds since the epoch by default, which is the form the
   * example value takes.
   */
  @Schema(example = "1648642136546", description = "Time when the device connected")
  private Date connecttime;

  /**
   * Jackson reads and writes this enum by constant name, so the listed values must match the
   * constants of NetspkEAamStreamType exactly.
   */
  @Schema(example = "MCAST", description = "streamType, possible values: UNKNOWN, MONITOR, MCAST, UCAST")
  private NetspkEAamStreamType streamType;
}
