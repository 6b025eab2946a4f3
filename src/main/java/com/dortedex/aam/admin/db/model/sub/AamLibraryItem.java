/*
 * Extends the library item row with an enum view of its result_type code, and with the owning
 * library loaded through this row's libraryid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamLibraryItemBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.AppEResultType;
import cz.nn.nnmapper.Assoc;

public class AamLibraryItem extends AamLibraryItemBase {

  public AppEResultType getResultTypeEnum() {
    EnumConverterBase<AppEResultType> enumConverterBase = new EnumConverterBase<>(AppEResultType.class);
    return enumConverterBase.convertToEntityAttribute(result_type);
  }

  /**
   * A null argument throws, since getCode is called without a check.
   */
  public void setResultTypeEnum(AppEResultType typeEnum) {
    this.result_type = typeEnum.getCode();
  }

  @Assoc(fkHere = "libraryid=id")
  private AamLibrary aamLibrary;

  public AamLibrary getAamLibrary() {
    return aamLibrary;
  }

  public void setAamLibrary(AamLibrary aamLibrary) {
    this.aamLibrary = aamLibrary;
  }

  /**
   * Prints the owning library in full, not just its id.
   */
  public String toString() {
    return "AamLibraryItem(super=" + super.toString() + ", aamLibrary=" + this.getAamLibrary() + ")";
  }
}
