package cz.nn.admin.certificates.model.sub;

import cz.nn.admin.certificates.model.base.NetWebProxyBase;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.enums.Cdri3ENetTlsFltProtocol;

/**
 * Model class for the web proxy database object mapping
 */
public class NetWebProxy extends NetWebProxyBase {

    /**
     * Gets the Tlsminprotocol enum value.
     *
     * @return the  value.
     */
    public Cdri3ENetTlsFltProtocol getTlsminprotocolEnum() {
        // Converts the stored TLS minimum protocol code into its enum value. A new converter is
        // built on each call.
        EnumConverterBase<Cdri3ENetTlsFltProtocol> enumConverterBase = new EnumConverterBase<>(Cdri3ENetTlsFltProtocol.class);
        return enumConverterBase.convertToEntityAttribute(getTlsminprotocol());
    }
}
