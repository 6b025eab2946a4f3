/*
 * Adds an enum view of the streamtype code to the sink statistics row, and links the source it
 * refers to through this row's sourceid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSinkStatBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;
import cz.nn.nnmapper.Assoc;

public class AamDevSinkStat extends AamDevSinkStatBase {

  public NetspkEAamStreamType getStreamtypeEnum() {
    EnumConverterBase<NetspkEAamStreamType> enumConverterBase = new EnumConverterBase<>(NetspkEAamStreamType.class);
    return enumConverterBase.convertToEntityAttribute(streamtype);
  }

  /**
   * Unlike the type setters in the other entities, a null enum clears the column instead of
   * throwing.
   */
  public void setStreamtypeEnum(NetspkEAamStreamType streamtypeEnum) {
    if (streamtypeEnum == null) {
      this.streamtype = null;
    }
    else {
      this.streamtype = streamtypeEnum.getCode();
    }
  }

  @Assoc(fkHere = "sourceid")
  private AamDevSource aamDevSource;

  public AamDevSource getAamDevSource() {
    return aamDevSource;
  }

  public void setAamDevSource(AamDevSource aamDevSource) {
    this.aamDevSource = aamDevSource;
  }
}
