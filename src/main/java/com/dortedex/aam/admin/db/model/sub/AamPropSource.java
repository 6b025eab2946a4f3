/*
 * Adds to the selected-source row its source and its properties row, both resolved from keys held
 * in this row, plus enum views of the enable and mute codes.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropSourceBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.nnmapper.Assoc;

/**
 * A source selected for a zone (table aam_prop_source): the source sourceid in the properties
 * propid of the zone, with its priority.
 */
public class AamPropSource extends AamPropSourceBase {

  @Assoc(fkHere = "sourceid=id")
  protected AamDevSource source;

  @Assoc(fkHere = "propid=id")
  protected AamProp aamProp;

  public AamDevSource getSource() {
    return source;
  }

  public AamProp getAamProp() {
    return aamProp;
  }

  public NetspkEAamDefaultBool getEnableEnum() {
    // Builds a new converter and converts the stored code on every call; nothing is cached.
    return new EnumConverterBase<>(NetspkEAamDefaultBool.class).convertToEntityAttribute(enable);
  }

  public void setEnableEnum(NetspkEAamDefaultBool enableEnum) {
    // A null enum stores a null code, which leaves the column unset rather than choosing a
    // default.
    this.enable = enableEnum == null ? null : enableEnum.getCode();
  }

  public NetspkEAamDefaultBool getMuteEnum() {
    return new EnumConverterBase<>(NetspkEAamDefaultBool.class).convertToEntityAttribute(mute);
  }

  public void setMuteEnum(NetspkEAamDefaultBool muteEnum) {
    this.mute = muteEnum == null ? null : muteEnum.getCode();
  }
}
