/*
 * Registers a JPA attribute converter that, through autoApply, is used for every entity attribute
 * of type Cdri3ENetTlsFltProtocol, with the mapping done by the base class for the enum class
 * passed in.
 */
package cz.nn.netspeaker.common.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.enums.Cdri3ENetTlsFltProtocol;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class Cdri3ENetTlsFltProtocolConverter extends EnumConverterBase<Cdri3ENetTlsFltProtocol> {
    public Cdri3ENetTlsFltProtocolConverter() {
        super(Cdri3ENetTlsFltProtocol.class);
    }
}
