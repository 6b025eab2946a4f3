/*
 * Registrar entry for a user agent, holding its name, type and MAC, a URI split into hostname,
 * address, port, scheme, transport and userinfo, a user id, validity end and balancer id.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.time.LocalDateTime;

@Getter
@Setter
@ToString
public class SipStackRegistrarBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String uaName;
    protected Integer uaType;
    protected String uaMac;
    protected String uriHostname;
    protected String uriIpaddr;
    protected Integer uriPort;
    protected Integer uriScheme;
    protected Integer uriTransport;
    protected String uriUserinfo;
    protected Integer userid;
    /**
     * LocalDateTime carries no time zone or offset.
     */
    protected LocalDateTime validto;
    protected Integer balancerid;
}
