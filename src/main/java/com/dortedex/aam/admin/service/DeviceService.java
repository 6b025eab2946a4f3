/*
 * Declares the managed-device operations: paged listing with several filter forms, lookup by MAC,
 * changes to the output gain of each sink, and adding or removing devices from a MAC list.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.AamDevJson;
import com.dortedex.aam.admin.api.json.AssignedDevicesJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.device.MissingItem;
import com.dortedex.aam.admin.apiweb.v1.controller.device.SpkStatusFilter;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.util.MultiValueMap;

/**
 * Managed devices. A MAC address that names no managed device raises NoRecordException.
 */
public interface DeviceService {

	/**
	 * query is contained in the name, discovered name, MAC or IP address; withoutZones keeps the
	 * devices with a sink in no zone.
	 */
	Page<DeviceJson> getDevices(Pageable pageable, String query, SpkStatusFilter status, boolean withoutZones,
			MissingItem missingItem);

	/**
	 * The public API's form: filter[devices.prop] parameters (see ObjectFilter.of) on mac, name,
	 * nameDis, ipAddress, type, status and fwVersion, and filter[devices.withoutZones] and
	 * filter[devices.missingItem].
	 */
	Page<DeviceJson> getDevices(MultiValueMap<String, String> allRequestParams, Pageable pageable);

	/**
	 * Looks up one device by MAC and returns it with its sinks, their stream status and their
	 * zones.
	 */
	DeviceJson getDevice(String mac);

	/**
	 * The devices with a sink in one of these zones.
	 */
	Page<DeviceJson> getZoneDevices(Pageable pageable, List<Integer> zoneIds);

	/**
	 * Sets the output gain of the listed devices' sinks, or of the sinks of sinkIds among them.
	 */
	void updateDevices(AamDevBucketJson aamDevBucketJson, List<Integer> sinkIds);

	/**
	 * Renames the device when a name is sent, and sets the output gain of its sinks, or only of
	 * the listed sinkIds, when a gain is sent.
	 */
	void updateDevice(String mac, AamDevJson aamDevJson, List<Integer> sinkIds);

	/**
	 * Adds discovered devices to the managed ones.
	 */
	void createDevices(AssignedDevicesJson assignedDevicesJson);

	/**
	 * Removes the managed devices whose MACs are listed; a MAC that names no managed device is
	 * passed over.
	 */
	void deleteDevices(AssignedDevicesJson assignedDevicesJson);
}
