/*
 * REST endpoints under /webapi/v1/rtpDestination that list, read, create, update and delete RTP
 * destinations and link them to zones. Each handler hands its path variables and request body
 * straight to the injected RtpDestinationService and returns that service's result unchanged. Any
 * checks and storage therefore happen in the service. The controller keeps no state besides that
 * reference.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination;

import com.dortedex.aam.admin.service.RtpDestinationService;

import cz.nn.common.spring.web.page.PagedListWrapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/webapi/v1/rtpDestination")
public class RtpDestinationController {
  /**
   * Spring fills this field by type when it builds the bean, and every handler dereferences it, so
   * the controller works only as a Spring bean.
   */
  @Autowired
  public RtpDestinationService rtpDestinationService;

  @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
  public PagedListWrapper<RtpDestinationJson> getRtpDestinations() {

    return rtpDestinationService.getRtpDestinations();
  }

  /**
   * Spring converts the id path segment to int, and a non-numeric segment fails conversion before
   * the service is called.
   */
  @GetMapping(value = "{id}", produces = MediaType.APPLICATION_JSON_VALUE)
  public RtpDestinationJson getRtpDestination(@PathVariable final int id) {

    return rtpDestinationService.getRtpDestination(id);
  }

  /**
   * Answers 201 Created, with the object the service returns as the body, instead of the default
   * 200.
   */
  @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE,
               produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.CREATED)
  public RtpDestinationJson createRtpDestination(@RequestBody final RtpDestinationJson rtpDestinationJson) {

    return rtpDestinationService.createRtpDestination(rtpDestinationJson);
  }

  /**
   * The handler returns nothing, so the 204 No Content response goes out with an empty body.
   */
  @PutMapping(value = "{id}", consumes = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateRtpDestination(@PathVariable final int id,
                                   @RequestBody final RtpDestinationJson rtpDestinationJson) {

    rtpDestinationService.updateRtpDestination(id, rtpDestinationJson);
  }

  @DeleteMapping(value = "{id}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteRtpDestination(@PathVariable final int id) {

    rtpDestinationService.deleteRtpDestination(id);
  }

  /**
   * POST links destination id to zoneId and answers 201 with no body, and the DELETE below removes
   * that link with 204.
   */
  @PostMapping(value = "{id}/zone/{zoneId}")
  @ResponseStatus(HttpStatus.CREATED)
  public void assignToZone(@PathVariable final int id, @PathVariable final int zoneId) {

    rtpDestinationService.assignToZone(id, zoneId);
  }

  @DeleteMapping(value = "{id}/zone/{zoneId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void unassignFromZone(@PathVariable final int id, @PathVariable final int zoneId) {

    rtpDestinationService.unassignFromZone(id, zoneId);
  }

  /**
   * This path has two segments, so it cannot collide with the single-segment {id} mapping.
   */
  @GetMapping(value = "zone/{zoneId}", produces = MediaType.APPLICATION_JSON_VALUE)
  public PagedListWrapper<RtpDestinationJson> getRtpDestAssignedToZone(@PathVariable final int zoneId) {

    return rtpDestinationService.getRtpDestAssignedToZone(zoneId);
  }

}
