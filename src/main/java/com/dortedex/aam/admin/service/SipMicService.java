/*
 * Declares the operations on SIP mics addressed by MAC. It also covers the zone and source lookups
 * used when choosing what their buttons play, and two ways of deleting button functions: by source
 * and zone across all mics, or by number on one mic.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicShortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SourceShortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.ZoneShortInfoJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.Collection;
import java.util.List;

/**
 * SIP mics (aam_dev of type SIP_MIC, registered by the system core) and their button functions
 * (aam_dev_control). A MAC that names no SIP mic raises NoRecordException, except on delete.
 */
public interface SipMicService {

	List<SipMicShortJson> getSipMics();

	/**
	 * Full details of the mic with the MAC, where getSipMics gives the short form.
	 */
	SipMicJson getSipMic(String mac);

	void updateSipMic(String mac, SipMicJson sipMicJson);

	void deleteSipMic(String mac);

	/**
	 * The content zones, those selecting the source when sourceId is given.
	 */
	List<ZoneShortInfoJson> getZones(Integer sourceId);

	/**
	 * Each null filter lets every source pass.
	 */
	List<SourceShortJson> getSources(Collection<NetspkEAamSourceType> sourceType,
			Collection<NetspkEAamSourceCategory> category, Integer zoneId, Boolean hasScheduler);

	/**
	 * Deletes the clip functions (of any mic) playing the source in the zone; a null argument
	 * matches every source or zone.
	 */
	void deleteSipMicFunc(Integer sourceId, Integer zoneId);

	/**
	 * Deletes function number (1 to 12) of the mic; a number with no function is a no-op.
	 */
	void deleteSipMicFunc(String mac, Integer number);

	/**
	 * Tells whether the device id names a SIP mic.
	 */
	boolean isSipMic(Integer devId);
}
