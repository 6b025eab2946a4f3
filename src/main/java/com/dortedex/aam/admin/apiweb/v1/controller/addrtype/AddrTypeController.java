/*
 * Controller bound to /webapi/v1/addrTypes/{addrType} that reads one network-interface address
 * type and assigns or unassigns an interface to it. Each method hands its work to the injected
 * NetInterfaceService, and the class holds no state of its own. The two mutating methods receive
 * the interface and node identifiers packed as one two-element list, which they check and unpack
 * before delegating.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.addrtype;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrTypeJson;
import com.dortedex.aam.admin.service.telephony.NetInterfaceService;

import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Deprecated
@RestController
@RequestMapping(path = "/webapi/v1/addrTypes/{addrType}")
public class AddrTypeController {
  @Autowired
  private NetInterfaceService netInterfaceService;

  /**
   * Looks up the address type through the service and wraps the result in a SingleWrapper, so
   * clients get a uniform single-item envelope.
   */
  public SingleWrapper<NetInterfaceAddrTypeJson> getAddrType(@PathVariable NetEInterfaceAddrType addrType) {
    NetInterfaceAddrTypeJson addrTypeJson = netInterfaceService.getNetInterfaceAddrType(addrType);
    return new SingleWrapper<>(addrTypeJson);
  }

  public void unassignInterface(@PathVariable NetEInterfaceAddrType addrType,
          @PathVariable List<Integer> interfaceIdNodeId) {

    // Exactly two ids are required, interface id first and node id second; [5, 2] passes, while
    // [5] or [5, 2, 9] throws IllegalArgumentException before the service is reached.
    if (interfaceIdNodeId.size() != 2) {
      throw new IllegalArgumentException("Not valid number of interface identfiers, which must be: interfaceId,nodeId");
    }
    // Position matters: index 0 goes to the service as the interface id and index 1 as the node
    // id.
    netInterfaceService.unassignInterface(addrType, interfaceIdNodeId.get(0), interfaceIdNodeId.get(1));
  }

  public void assignInterface(@PathVariable NetEInterfaceAddrType addrType,
          @PathVariable List<Integer> interfaceIdNodeId) {

    // Same two-element check as for unassigning, so a malformed list never reaches the service.
    if (interfaceIdNodeId.size() != 2) {
      throw new IllegalArgumentException("Not valid number of interface identfiers, which must be: interfaceId,nodeId");
    }
    netInterfaceService.assignInterface(addrType, interfaceIdNodeId.get(0), interfaceIdNodeId.get(1));
  }
}
