/*
 * Registers a JPA attribute converter that, through autoApply, is used for every entity attribute
 * of type NetspkEAamSourceType, with the mapping done by the base class.
 */
package cz.nn.netspeaker.common.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class NetspkEAamSourceTypeConverter extends EnumConverterBase<NetspkEAamSourceType> {
    public NetspkEAamSourceTypeConverter() {
        super(NetspkEAamSourceType.class);
    }
}
