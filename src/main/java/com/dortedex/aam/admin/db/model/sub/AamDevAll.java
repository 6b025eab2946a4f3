/*
 * Gives the same enum views over the type and status codes as AamDev, on top of a base class from
 * the web controller package. It also adds a plain sink list with no mapper association, so
 * whoever builds the object has to fill devSinks itself.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.apiweb.v1.controller.device.AamDevAllBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;

import java.util.List;

public class AamDevAll extends AamDevAllBase {

  public NetspkEAamDevType getTypeEnum() {
    EnumConverterBase<NetspkEAamDevType> enumConverterBase = new EnumConverterBase<>(NetspkEAamDevType.class);
    return enumConverterBase.convertToEntityAttribute(type);
  }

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

  protected List<AamDevSink> devSinks;

  public List<AamDevSink> getDevSinks() {
    return devSinks;
  }

  public void setDevSinks(List<AamDevSink> devSinks) {
    this.devSinks = devSinks;
  }

  public String toString() {
    return "AamDevAll(super=" + super.toString() + ", devSinks=" + this.getDevSinks() + ")";
  }
}
