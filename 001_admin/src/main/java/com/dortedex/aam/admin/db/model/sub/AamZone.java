package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

/**
 * A zone; its properties are the aam_prop row of objecttype ZONE, which the DAO fills in.
 */
public class AamZone extends AamZoneBase {

  private AamProp aamProp;

  public NetspkEAamZoneType getTypeEnum() {
    return new EnumConverterBase<>(NetspkEAamZoneType.class).convertToEntityAttribute(type);
  }

  public AamProp getAamProp() {
    return aamProp;
  }

  public void setAamProp(AamProp aamProp) {
    this.aamProp = aamProp;
  }
}
