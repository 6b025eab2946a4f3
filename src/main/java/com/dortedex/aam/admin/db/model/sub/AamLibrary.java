/*
 * Adds enum views of the inherited numeric category column. The getter converts the stored code
 * through EnumConverterBase, the setter converts back, and the entity keeps only the code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamLibraryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

/**
 * A library: the audio files under one root folder on this machine's disk.
 */
public class AamLibrary extends AamLibraryBase {

  public NetspkEAamSourceCategory getCategoryEnum() {
    return new EnumConverterBase<>(NetspkEAamSourceCategory.class).convertToEntityAttribute(category);
  }

  public void setCategoryEnum(NetspkEAamSourceCategory categoryEnum) {
    this.category = new EnumConverterBase<>(NetspkEAamSourceCategory.class).convertToDatabaseColumn(categoryEnum);
  }
}
