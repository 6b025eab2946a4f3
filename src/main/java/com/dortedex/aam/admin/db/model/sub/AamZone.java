/*
 * Zone row extended with its properties and its child edges. getTypeEnum converts the inherited
 * numeric type through EnumConverterBase on each call, and aamProp is attached through its setter.
 * zoneBinds maps the aam_zone_bind rows whose zoneid equals this zone's id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

/**
 * A zone; its properties are the aam_prop row of objecttype ZONE, which the DAO fills in.
 */
public class AamZone extends AamZoneBase {

  private AamProp aamProp;

  /**
   * The edges to the child zones; null unless the DAO loads them.
   */
  @Assoc(fkThere = "zoneid=id")
  private List<AamZoneBind> zoneBinds;

  public NetspkEAamZoneType getTypeEnum() {
    return new EnumConverterBase<>(NetspkEAamZoneType.class).convertToEntityAttribute(type);
  }

  public AamProp getAamProp() {
    return aamProp;
  }

  public void setAamProp(AamProp aamProp) {
    this.aamProp = aamProp;
  }

  public List<AamZoneBind> getZoneBinds() {
    return zoneBinds;
  }
}
