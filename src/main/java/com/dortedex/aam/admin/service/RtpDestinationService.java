/*
 * Declares listing, reading, creating, updating and deleting RTP destinations by id, plus their
 * assignment to content zones. Lists come wrapped in PagedListWrapper.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination.RtpDestinationJson;

import cz.nn.common.spring.web.page.PagedListWrapper;

/**
 * RTP destinations and their content zones. An id that names no destination, and a zone that is
 * no content zone, raise NoRecordException; an invalid destination raises a 400 AxisErrorException.
 */
public interface RtpDestinationService {

	PagedListWrapper<RtpDestinationJson> getRtpDestinations();

	RtpDestinationJson getRtpDestination(int id);

	/**
	 * id, usedInManyZones and contentZoneIds of the body are not read: zones come through
	 * assignToZone.
	 */
	RtpDestinationJson createRtpDestination(RtpDestinationJson rtpDestinationJson);

	/**
	 * The body is checked and written as on create; the id names the destination to replace.
	 */
	void updateRtpDestination(int id, RtpDestinationJson rtpDestinationJson);

	void deleteRtpDestination(int id);

	/**
	 * Assigning twice keeps one assignment.
	 */
	void assignToZone(int id, int zoneId);

	/**
	 * NoRecordException when the destination is not in the zone.
	 */
	void unassignFromZone(int id, int zoneId);

	/**
	 * Lists only destinations assigned to the given content zone.
	 */
	PagedListWrapper<RtpDestinationJson> getRtpDestAssignedToZone(int zoneId);
}
