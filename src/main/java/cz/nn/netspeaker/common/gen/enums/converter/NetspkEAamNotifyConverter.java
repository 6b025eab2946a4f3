/*
 * JPA converter applied automatically to every NetspkEAamNotify entity attribute; it only passes
 * the enum class to EnumConverterBase.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamNotify;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class NetspkEAamNotifyConverter extends EnumConverterBase<NetspkEAamNotify> {
    public NetspkEAamNotifyConverter() {
        super(NetspkEAamNotify.class);
    }
}
