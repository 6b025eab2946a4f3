/*
 * Mutable net web proxy record with Lombok-generated getters and setters for its port, client,
 * certificate and protocol settings, and an identity-typed id marked for the mapper.
 */
package cz.nn.admin.certificates.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetWebProxyBase {

    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer tlsport;
    private Integer maxclients;
    private Integer tcpport;
    private Integer tlscertid;
    private Integer tlsminprotocol;
    private Boolean tcpenable;
    private Boolean tlsenable;

}
