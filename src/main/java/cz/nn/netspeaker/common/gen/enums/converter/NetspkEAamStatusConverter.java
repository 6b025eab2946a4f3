/*
 * JPA converter applied automatically to every NetspkEAamStatus entity attribute; it only passes
 * the enum class to EnumConverterBase.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class NetspkEAamStatusConverter extends EnumConverterBase<NetspkEAamStatus> {
    public NetspkEAamStatusConverter() {
        super(NetspkEAamStatus.class);
    }
}
