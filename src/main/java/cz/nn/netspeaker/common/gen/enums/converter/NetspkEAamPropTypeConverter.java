/*
 * JPA converter applied automatically to every NetspkEAamPropType entity attribute; it only passes
 * the enum class to EnumConverterBase.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class NetspkEAamPropTypeConverter extends EnumConverterBase<NetspkEAamPropType> {
    public NetspkEAamPropTypeConverter() {
        super(NetspkEAamPropType.class);
    }
}
