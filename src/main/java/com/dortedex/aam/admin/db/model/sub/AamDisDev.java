/*
 * Adds an enum view of the type code and a device link whose @Assoc gives only "stringid" rather
 * than the fkHere or fkThere form the other entities use.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDisDevBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevType;
import cz.nn.nnmapper.Assoc;

public class AamDisDev extends AamDisDevBase {

  public NetspkEAamDevType getTypeEnum() {
    EnumConverterBase<NetspkEAamDevType> enumConverterBase = new EnumConverterBase<>(NetspkEAamDevType.class);
    return enumConverterBase.convertToEntityAttribute(type);
  }

  /**
   * A null argument throws, because getCode is called on it unguarded.
   */
  public void setTypeEnum(NetspkEAamDevType typeEnum) {
    this.type = typeEnum.getCode();
  }

  @Assoc("stringid")
  private AamDev aamDev;

  public AamDev getAamDev() {
    return aamDev;
  }

  public void setAamDev(AamDev aamDev) {
    this.aamDev = aamDev;
  }

  public String toString() {
    return "AamDisDev(super=" + super.toString() + ", aamDev=" + this.getAamDev() + ")";
  }
}
