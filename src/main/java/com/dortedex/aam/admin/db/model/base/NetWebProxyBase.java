/*
 * Web proxy settings record with TCP and TLS ports, a client limit, a certificate id and a minimum
 * TLS protocol, exposed through Lombok accessors.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetWebProxyBase {
    /**
     * Fields are private, so subclasses must use the generated getters and setters.
     */
    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer tlsport;
    private Integer maxclients;
    private Integer tcpport;
    private Integer tlscertid;
    private Integer tlsminprotocol;
}
