/*
 * Request and response body for the RTP destination endpoints, as a mutable bean whose getter and
 * setter names give the JSON property names Jackson reads and writes. Every field is a wrapper or
 * reference type. Any property left out of incoming JSON therefore stays null rather than getting
 * a zero or false default.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination;

import com.dortedex.aam.admin.apiweb.v1.controller.source.AudioCodecEnum;

import java.util.List;

public class RtpDestinationJson {
  private Integer id;
  private String name;
  private String destAddress;
  private Integer sourcePort;
  private Integer destPort;
  private AudioCodecEnum audioCodec;
  private Integer audioCodecPt;
  /**
   * Boolean wrapper: null, true and false are three distinct states, and unboxing a null value
   * throws NullPointerException.
   */
  private Boolean usedInManyZones;
  private List<Integer> contentZoneIds;

  public Integer getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getDestAddress() {
    return this.destAddress;
  }

  public Integer getSourcePort() {
    return this.sourcePort;
  }

  public Integer getDestPort() {
    return this.destPort;
  }

  public AudioCodecEnum getAudioCodec() {
    return this.audioCodec;
  }

  public Integer getAudioCodecPt() {
    return this.audioCodecPt;
  }

  public Boolean getUsedInManyZones() {
    return this.usedInManyZones;
  }

  public List<Integer> getContentZoneIds() {
    return this.contentZoneIds;
  }

  public void setId(final Integer id) {
    this.id = id;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setDestAddress(final String destAddress) {
    this.destAddress = destAddress;
  }

  public void setSourcePort(final Integer sourcePort) {
    this.sourcePort = sourcePort;
  }

  public void setDestPort(final Integer destPort) {
    this.destPort = destPort;
  }

  public void setAudioCodec(final AudioCodecEnum audioCodec) {
    this.audioCodec = audioCodec;
  }

  public void setAudioCodecPt(final Integer audioCodecPt) {
    this.audioCodecPt = audioCodecPt;
  }

  public void setUsedInManyZones(final Boolean usedInManyZones) {
    this.usedInManyZones = usedInManyZones;
  }

  /**
   * Stores the list reference as given, without copying, so later changes to the caller's list
   * show through this object.
   */
  public void setContentZoneIds(final List<Integer> contentZoneIds) {
    this.contentZoneIds = contentZoneIds;
  }
}
