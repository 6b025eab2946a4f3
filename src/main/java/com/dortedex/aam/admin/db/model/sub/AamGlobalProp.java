/*
 * Adds a library flag and an enum view of the wsaccess code. Unlike the other entities, it keeps
 * one converter as an instance field, which getWsaccessEnum reuses and a public setter can
 * replace.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamGlobalPropBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetEProxyAccess;

public class AamGlobalProp extends AamGlobalPropBase {

  /**
   * Has package access but a public setter, so replacing it changes how getWsaccessEnum decodes,
   * and setting it to null makes that getter throw.
   */
  EnumConverterBase<NetEProxyAccess> enumConverterBase = new EnumConverterBase<>(NetEProxyAccess.class);

  /**
   * The library setting (GSLibrariesJson.syncDelete): a library item is deleted with its file.
   */
  private Boolean libsyncdel;

  public Boolean getLibsyncdel() {
    return libsyncdel;
  }

  public void setLibsyncdel(final Boolean libsyncdel) {
    this.libsyncdel = libsyncdel;
  }

  public NetEProxyAccess getWsaccessEnum() {
    return enumConverterBase.convertToEntityAttribute(this.wsaccess);
  }

  /**
   * Stores only the code, and a null argument throws NullPointerException.
   */
  public void setWsaccessEnum(NetEProxyAccess wsaccess) {
    this.wsaccess = wsaccess.getCode();
  }

  public EnumConverterBase<NetEProxyAccess> getEnumConverterBase() {
    return enumConverterBase;
  }

  public void setEnumConverterBase(EnumConverterBase<NetEProxyAccess> enumConverterBase) {
    this.enumConverterBase = enumConverterBase;
  }

  /**
   * Prints the converter but not libsyncdel, so the flag never shows in the string.
   */
  public String toString() {
    return "AamGlobalProp(super=" + super.toString() + ", enumConverterBase=" + this.getEnumConverterBase() + ")";
  }
}
