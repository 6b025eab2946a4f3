package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSourceBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Source row that can link to several kinds of property rows through the same propid.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class AamDevSource extends AamDevSourceBase {

    /**
     * All the propid links below share one column. Which of them has a matching row is not checked
     * here.
     */
    @Assoc(fkHere = "propid=id")
    protected AamRtpSource aamRtpSource;

    @Assoc(fkHere = "propid=id")
    protected AamPlaylist aamPlaylist;

    @Assoc(fkHere = "propid=id")
    protected MediaNetSource mediaNetSource;

    @Assoc(fkHere = "propid=id")
    protected CctUsers cctUser;

    /**
     * Matched by sourceid on the other row against this row's id.
     */
    @Assoc(fkThere = "sourceid=id")
    protected List<AamPropSource> aamPropSources;

    @Assoc(fkHere = "categoryid=id")
    protected AamCategory aamCategory;

    @Assoc(fkHere = "propid=id")
    protected AamDevSourceInput aamDevSourceInput;

    @Assoc(fkHere = "devid=id")
    protected AamDev aamDev;
    
    /**
     * Unlike getTypeEnum in AamCategory, a null type is passed to the converter with no early
     * return.
     */
    public NetspkEAamSourceType getTypeEnum() {
        EnumConverterBase<NetspkEAamSourceType> enumConverterBase = new EnumConverterBase(NetspkEAamSourceType.class);
        return enumConverterBase.convertToEntityAttribute(type);
    }

    /**
     * The argument must be non-null, because its code is read directly.
     */
    public void setTypeEnum(NetspkEAamSourceType typeEnum) {
        this.type = typeEnum.getCode();
    }
}
