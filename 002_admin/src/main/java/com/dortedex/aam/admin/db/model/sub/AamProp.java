package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropBase;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Property row with its source, categories and status. It also gives enum views of its integer
 * code columns.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class AamProp extends AamPropBase {

    /**
     * The source, category and status rows are each matched by their own propid column.
     */
    @Assoc(fkThere = "propid")
    private AamPropSource aamPropSource;

    @Assoc(fkThere = "propid")
    private List<AamPropCategory> aamPropCategories;

    @Assoc(fkThere = "propid")
    private AamPropStat aamPropStat;

    /**
     * Null clears objecttype. Otherwise the enum code is stored.
     */
    public void setObjecttypeEnum(NetspkEAamPropType type) {
        if (type == null) {
            this.objecttype = null;
        } else {
            this.objecttype = type.getCode();
        }
    }

    /**
     * Reads objecttype through EnumConverterBase. getObjectTypeEnum reads the same column through
     * EnumAUtil, so keep the two in step.
     */
    public NetspkEAamPropType getNetspkEAamPropType() {
        EnumConverterBase<NetspkEAamPropType> enumConverterBase = new EnumConverterBase(NetspkEAamPropType.class);
        return enumConverterBase.convertToEntityAttribute(objecttype);
    }


    // mute
    public NetspkEAamDefaultBool getMuteEnum() {
        EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase(NetspkEAamDefaultBool.class);
        return enumConverterBase.convertToEntityAttribute(mute);
    }

    /**
     * Null clears mute, and any other value stores its code.
     */
    public void setMuteEnum(NetspkEAamDefaultBool muteEnum) {
        if (muteEnum == null) {
            this.mute = null;
        } else {
            this.mute = muteEnum.getCode();
        }
    }

    // enable
    public NetspkEAamDefaultBool getEnableEnum() {
        EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase(NetspkEAamDefaultBool.class);
        return enumConverterBase.convertToEntityAttribute(enable);
    }

    /**
     * Null clears enable.
     */
    public void setEnableEnum(NetspkEAamDefaultBool enableEnum) {
        if (enableEnum == null) {
            this.enable = null;
        } else {
            this.enable = enableEnum.getCode();
        }
    }

    // mcast
    public NetspkEAamDefaultBool getMcastEnum() {
        EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase(NetspkEAamDefaultBool.class);
        return enumConverterBase.convertToEntityAttribute(mcast);
    }

    /**
     * Null clears mcast.
     */
    public void setMcastEnum(NetspkEAamDefaultBool mcastEnum) {
        if (mcastEnum == null) {
            this.mcast = null;
        } else {
            this.mcast = mcastEnum.getCode();
        }
    }

    /**
     * Second reader of objecttype, using EnumAUtil instead of EnumConverterBase.
     */
    public NetspkEAamPropType getObjectTypeEnum() {
        return EnumAUtil.getEnum(NetspkEAamPropType.class, this.objecttype);
    }

    /**
     * Second writer of objecttype. It delegates the null case to EnumAUtil.getCode.
     */
    public void setNetspkEAamPropType(NetspkEAamPropType netspkEAamPropType) {
        this.objecttype = EnumAUtil.getCode(netspkEAamPropType);
    }
}
