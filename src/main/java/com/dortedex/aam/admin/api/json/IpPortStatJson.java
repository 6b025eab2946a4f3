/*
 * Plain data holder for an IP port entry, with Lombok accessors and a no-argument constructor.
 */
package com.dortedex.aam.admin.api.json;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class IpPortStatJson {

  private Integer id;
  private Integer nodeId;
  private Integer addrId;
  private Integer protocol;
  private Integer port;
  private Integer range;
  private Boolean own;
  private Integer update;

  /**
   * Arguments follow the declared field order; all are boxed types, so any of them may be null.
   */
  public IpPortStatJson(Integer id, Integer nodeId, Integer addrId, Integer protocol, Integer port,
      Integer range, Boolean own, Integer update) {
    this.id = id;
    this.nodeId = nodeId;
    this.addrId = addrId;
    this.protocol = protocol;
    this.port = port;
    this.range = range;
    this.own = own;
    this.update = update;
  }
}
