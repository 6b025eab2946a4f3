/*
 * Extends the property row with enum views of its objecttype, mute, enable and mcast codes, and
 * with a source, a stat and a category list that point back at it through their propid. Two
 * decoding paths sit side by side: fresh EnumConverterBase instances in most accessors, and the
 * EnumAUtil helper in getObjectTypeEnum and setNetspkEAamPropType. objecttype therefore has two
 * getters and two setters, which read and write the same column in different ways. The setters for
 * mute, enable and mcast clear the column on null rather than throwing.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropBase;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

public class AamProp extends AamPropBase {

  /**
   * Null clears objecttype, and any other value stores its code; setNetspkEAamPropType writes the
   * same column through EnumAUtil.
   */
  public void setObjecttypeEnum(NetspkEAamPropType type) {
    if (type == null) {
      this.objecttype = null;
    }
    else {
      this.objecttype = type.getCode();
    }
  }
  /**
   * Decodes objecttype with a new converter on each call, while getObjectTypeEnum reads the same
   * column through EnumAUtil instead.
   */
  public NetspkEAamPropType getNetspkEAamPropType() {
    EnumConverterBase<NetspkEAamPropType> enumConverterBase = new EnumConverterBase<>(NetspkEAamPropType.class);
    return enumConverterBase.convertToEntityAttribute(this.objecttype);
  }

  /**
   * mute, enable and mcast all use NetspkEAamDefaultBool and share this pattern: a converter for
   * reading, and a setter where null clears the value.
   */
  public NetspkEAamDefaultBool getMuteEnum() {
    EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase<>(NetspkEAamDefaultBool.class);
    return enumConverterBase.convertToEntityAttribute(this.mute);
  }

  public void setMuteEnum(NetspkEAamDefaultBool muteEnum) {
    if (muteEnum == null) {
      this.mute = null;
    }
    else {
      this.mute = muteEnum.getCode();
    }
  }

  public NetspkEAamDefaultBool getEnableEnum() {
    EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase<>(NetspkEAamDefaultBool.class);
    return enumConverterBase.convertToEntityAttribute(this.enable);
  }

  public void setEnableEnum(NetspkEAamDefaultBool enableEnum) {
    if (enableEnum == null) {
      this.enable = null;
    }
    else {
      this.enable = enableEnum.getCode();
    }
  }

  public NetspkEAamDefaultBool getMcastEnum() {
    EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase<>(NetspkEAamDefaultBool.class);
    return enumConverterBase.convertToEntityAttribute(this.mcast);
  }

  public void setMcastEnum(NetspkEAamDefaultBool mcastEnum) {
    if (mcastEnum == null) {
      this.mcast = null;
    }
    else {
      this.mcast = mcastEnum.getCode();
    }
  }

  /**
   * Resolved from the other table's propid column, as are the category list and the stat below.
   */
  @Assoc(fkThere = "propid")
  private AamPropSource aamPropSource;

  @Assoc(fkThere = "propid")
  private List<AamPropCategory> aamPropCategories;

  @Assoc(fkThere = "propid")
  private AamPropStat aamPropStat;

  /**
   * Reads the same column as getNetspkEAamPropType, but decodes it with EnumAUtil.getEnum rather
   * than a converter.
   */
  public NetspkEAamPropType getObjectTypeEnum() {
    return EnumAUtil.getEnum(NetspkEAamPropType.class, this.objecttype);
  }

  public void setNetspkEAamPropType(NetspkEAamPropType netspkEAamPropType) {
    this.objecttype = EnumAUtil.getCode(netspkEAamPropType);
  }

  public void setCryptEnum(NetspkEAamPropType netspkEAamPropType) {this.crypt = EnumAUtil.getCode(netspkEAamPropType);}

  public AamPropSource getAamPropSource() {
    return aamPropSource;
  }

  public List<AamPropCategory> getAamPropCategories() {
    return aamPropCategories;
  }

  public AamPropStat getAamPropStat() {
    return aamPropStat;
  }

  public void setAamPropSource(AamPropSource aamPropSource) {
    this.aamPropSource = aamPropSource;
  }

  public void setAamPropCategories(List<AamPropCategory> aamPropCategories) {
    this.aamPropCategories = aamPropCategories;
  }

  public void setAamPropStat(AamPropStat aamPropStat) {
    this.aamPropStat = aamPropStat;
  }

  public String toString() {
    return "AamProp(super=" + super.toString() + ", aamPropSource=" + this.getAamPropSource() + ", aamPropCategories=" + this.getAamPropCategories() + ", aamPropStat=" + this.getAamPropStat() + ")";
  }
}
