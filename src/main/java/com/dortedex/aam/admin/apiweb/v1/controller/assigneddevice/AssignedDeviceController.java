/*
 * Endpoints that create or delete a batch of assigned devices in one call. Both take the same
 * validated AssignedDevicesJson body, pass it to DeviceService and reply 204 with no content.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.assigneddevice;

import com.dortedex.aam.admin.api.json.AssignedDevicesJson;
import com.dortedex.aam.admin.service.DeviceService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1/assignedDevices")
public class AssignedDeviceController {

  @Autowired
  private DeviceService deviceService;

  /**
   * DELETE carries a JSON body here. A body that fails bean validation is rejected before
   * deleteDevices runs, so the service never sees partial or invalid input.
   */
  @DeleteMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteDevices(@RequestBody @Valid AssignedDevicesJson assignedDevicesJson) {
    deviceService.deleteDevices(assignedDevicesJson);
  }

  /**
   * Despite the method name, the body is passed to DeviceService.createDevices. Validation of the
   * body happens first, as for the delete endpoint.
   */
  @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateDevices(@RequestBody @Valid AssignedDevicesJson assignedDevicesJson) {
    deviceService.createDevices(assignedDevicesJson);
  }

}
