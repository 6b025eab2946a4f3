/*
 * Adds an enum view over the inherited integer type column. The getter turns the stored code into
 * a NetspkEAamSourceCategory through EnumConverterBase, and the setter writes back the enum's
 * code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamCategoryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

public class AamCategory extends AamCategoryBase {

    public NetspkEAamSourceCategory getTypeEnum() {
        // A null column maps straight to null, and no converter is built.
        if (type == null) {
            return null;
        }
        EnumConverterBase<NetspkEAamSourceCategory> enumConverterBase = new EnumConverterBase(NetspkEAamSourceCategory.class);
        return enumConverterBase.convertToEntityAttribute(type);
    }

    public void setTypeEnum(NetspkEAamSourceCategory typeEnum) {
        // Clearing the enum clears the stored code, so null passes through in both directions.
        if (typeEnum == null) {
            type = null;
        } else {
            type = typeEnum.getCode();
        }
    }

}
