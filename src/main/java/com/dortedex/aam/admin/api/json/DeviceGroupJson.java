/*
 * Plain getter and setter holder for path entries, device entries and a device total, with no
 * dirty tracking.
 */
package com.dortedex.aam.admin.api.json;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class DeviceGroupJson {

  List<IndividualPathJson> path;
  List<IndividualDevicesJson> devices;
  Integer totalDevicesInPhysZone;

}
