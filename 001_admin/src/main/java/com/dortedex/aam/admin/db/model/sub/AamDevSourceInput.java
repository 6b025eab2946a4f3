package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSourceInputBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamInputType;

public class AamDevSourceInput extends AamDevSourceInputBase {

  /**
   * A null type returns null before any converter is built, and setTypeEnum maps null back to
   * null, so the pair round-trips an unset column.
   */
  public NetspkEAamInputType getTypeEnum() {
    if (type == null) {
      return null;
    }
    EnumConverterBase<NetspkEAamInputType> enumConverterBase = new EnumConverterBase<>(NetspkEAamInputType.class);
    return enumConverterBase.convertToEntityAttribute(type);
  }

  public void setTypeEnum(NetspkEAamInputType typeEnum) {
    if (typeEnum == null) {
      this.type = null;
    } else {
      this.type = typeEnum.getCode();
    }
  }
}
