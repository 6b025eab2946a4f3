/*
 * Extends the device row with enum views over its stored type and status codes, and with
 * associations the mapper fills. Sinks and controls are rows whose devid equals this id, and the
 * SIP user is found through this row's own sipuserid. Each enum getter decodes the integer code on
 * every call, and each enum setter stores only the enum's code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.nnmapper.Assoc;

import java.util.ArrayList;
import java.util.List;

public class AamDev extends AamDevBase {

  /**
   * Creates a new converter on every call and maps the stored type code to its enum constant, with
   * nothing cached between calls.
   */
  public NetspkEAamDevType getTypeEnum() {
    EnumConverterBase<NetspkEAamDevType> enumConverterBase = new EnumConverterBase<>(NetspkEAamDevType.class);
    return enumConverterBase.convertToEntityAttribute(type);
  }

  /**
   * Only the code is kept, and a null argument throws NullPointerException because getCode is
   * called on it unguarded.
   */
  public void setTypeEnum(NetspkEAamDevType typeEnum) {
    this.type = typeEnum.getCode();
  }

  public NetspkEAamStatus getStatusEnum() {
    EnumConverterBase<NetspkEAamStatus> enumConverterBase = new EnumConverterBase<>(NetspkEAamStatus.class);
    return enumConverterBase.convertToEntityAttribute(status);
  }

  public void setStatusEnum(NetspkEAamStatus statusEnum) {
    this.status = statusEnum.getCode();
  }

  /**
   * Starts as an empty list so callers can iterate before loading, but setDevSinks accepts any
   * list, null included.
   */
  @Assoc(fkThere = "devid=id")
  protected List<AamDevSink> devSinks = new ArrayList<>();

  /**
   * Joined through this row's sipuserid column and has no initial value, so it is null until it is
   * set or loaded.
   */
  @Assoc(fkHere = "sipuserid")
  protected SipStackUsers sipStackUser;

  @Assoc(fkThere = "devid=id")
  protected List<AamDevControl> devControls = new ArrayList<>();

  public List<AamDevSink> getDevSinks() {
    return devSinks;
  }

  public SipStackUsers getSipStackUser() {
    return sipStackUser;
  }

  public List<AamDevControl> getDevControls() {
    return devControls;
  }

  public void setDevSinks(List<AamDevSink> devSinks) {
    this.devSinks = devSinks;
  }

  public void setSipStackUser(SipStackUsers sipStackUser) {
    this.sipStackUser = sipStackUser;
  }

  public void setDevControls(List<AamDevControl> devControls) {
    this.devControls = devControls;
  }

  /**
   * Prints every loaded sink and control in full, while each sink prints only this device's id
   * back, so the two strings do not recurse into each other.
   */
  public String toString() {
    return "AamDev(super=" + super.toString() + ", devSinks=" + this.getDevSinks() + ", sipStackUser=" + this.getSipStackUser() + ", devControls=" + this.getDevControls() + ")";
  }
}
