/*
 * REST endpoints under /webapi/v1/devices that list device bucket units page by page, read one by
 * MAC address, and patch the name or location of one or many units. Each handler converts request
 * parameters and bodies, then delegates to DeviceService and wraps any result in a paging or
 * single-item envelope. Path MAC addresses are checked by the MACAddress constraint, which takes
 * effect because the class is annotated with Validated.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.AamDevJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.service.DeviceService;
import com.dortedex.aam.admin.validation.annotation.MACAddress;

import cz.nn.common.spring.web.page.PagedListWrapper;
import cz.nn.common.spring.web.page.SingleWrapper;

import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import java.util.List;

import javax.validation.Valid;

import org.springdoc.api.annotations.ParameterObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The security requirement only declares in the generated OpenAPI description that calls need the
 * access_token scheme; Validated is what activates constraint annotations on method parameters
 * such as MACAddress.
 */
@SecurityRequirement(name = "access_token")
@RestController
@RequestMapping("/webapi/v1/devices")
@Validated
public class DeviceController {

  @Autowired
  private DeviceService deviceService;

  /**
   * Retrieves a set of device bucket units for pagination purpose.
   */
  @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
  public PagedListWrapper<DeviceJson> getDevices(@ParameterObject @PageableDefault(sort = {"name"}) Pageable pageable,
          @RequestParam(value = "query", required = false) String query,
          @RequestParam(value = "status", required = false) SpkStatusFilter status,
          @RequestParam(value = "withoutZones", required = false) boolean withoutZones,
          @RequestParam(value = "missingItem", required = false) MissingItem missingItem) {
    // Without a sort parameter, pages are ordered by name. The filters query, status and
    // missingItem arrive as null when omitted, while withoutZones is a primitive and becomes false
    // when absent.
    Page<DeviceJson> devices = deviceService.getDevices(pageable, query, status, withoutZones, missingItem);
    // PagedListWrapper turns the Spring Page into the paging envelope the API returns.
    return new PagedListWrapper<>(devices);
  }

  /**
   * Retrieves a detail of device bucket unit.
   */
  @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "{mac}")
  public SingleWrapper<DeviceJson> getDevice(@PathVariable @MACAddress String mac) {
    // Reached only when the path value satisfies the MACAddress constraint; otherwise validation
    // fails before the service lookup.
    DeviceJson device = deviceService.getDevice(mac);
    return new SingleWrapper<>(device);
  }

  /**
   * Updates the name and/or location of multiple device bucket units.
   */
  @PatchMapping(consumes = "application/merge-patch+json")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateDevices(@RequestBody @Valid AamDevBucketJson aamDevBucketJson, @RequestParam(value = "sinkIds",
          required = false) List<Integer> sinkIds) {
    // Uses the merge-patch media type, so the body holds only the fields to change. sinkIds is
    // optional and is passed on as null when the parameter is missing.
    deviceService.updateDevices(aamDevBucketJson, sinkIds);
  }

  /**
   * Updates the name and/or location of device unit into device bucket unit.
   */
  @PatchMapping(value = "{mac}", consumes = "application/merge-patch+json")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateDevice(@PathVariable @MACAddress String mac, @RequestBody @Valid AamDevJson aamDevJson,
          @RequestParam(value = "sinkIds", required = false) List<Integer> sinkIds) {
    // The MAC is validated as for the detail endpoint. The body and the optional sinkIds list are
    // passed to the service unchanged.
    deviceService.updateDevice(mac, aamDevJson, sinkIds);
  }

}
