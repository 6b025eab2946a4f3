package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.dortedex.aam.admin.service.SipMicService;

import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.common.spring.web.page.UnpagedCollectionWrapper;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints under /webapi/v1 for SIP microphones and for the brief zone and source lists.
 * Each handler only forwards to SipMicService or wraps its result.
 */
@RestController
@RequestMapping(value = "/webapi/v1")
public class SipMicController {
	@Autowired
	private SipMicService sipMicService;

	@GetMapping(value = "/sipMics", produces = MediaType.APPLICATION_JSON_VALUE)
	public UnpagedCollectionWrapper<SipMicShortJson> getSipMics() {
		List<SipMicShortJson> sipMics = sipMicService.getSipMics();
		return new UnpagedCollectionWrapper<>(sipMics);
	}

	/**
	 * The mac path segment is passed to the service as given, with no format check here.
	 */
	@GetMapping(value = "/sipMics/{mac}", produces = MediaType.APPLICATION_JSON_VALUE)
	public SingleWrapper<SipMicJson> getSipMic(@PathVariable String mac) {
		SipMicJson sipMicJson = sipMicService.getSipMic(mac);
		return new SingleWrapper<>(sipMicJson);
	}

	/**
	 * Answers 204 with no body. The service receives the body together with its record of which
	 * keys the client actually sent.
	 */
	@PutMapping(value = "/sipMics/{mac}", consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateDevice(@PathVariable String mac, @RequestBody SipMicJson sipMicJson) {
		sipMicService.updateSipMic(mac, sipMicJson);
	}

	@DeleteMapping(value = "/sipMics/{mac}")
	@ResponseStatus(value = HttpStatus.NO_CONTENT)
	public void deleteDevice(@PathVariable String mac) {
		sipMicService.deleteSipMic(mac);
	}

	/**
	 * Both filters are optional and arrive as null when absent. How null filters narrow or widen
	 * the delete is left to the service.
	 */
	@DeleteMapping(value = "/sipMicFuncs")
	@ResponseStatus(value = HttpStatus.NO_CONTENT)
	public void deleteSimpMicFunc(@RequestParam(value = "sourceId", required = false) Integer sourceId, @RequestParam(value = "zoneId", required = false) Integer zoneId) {
		sipMicService.deleteSipMicFunc(sourceId, zoneId);
	}

	@GetMapping(value = "/briefContentZones", produces = MediaType.APPLICATION_JSON_VALUE)
	public UnpagedCollectionWrapper<ZoneShortInfoJson> getZonesWithSource(@RequestParam(value = "sourceId", required = false) Integer sourceId) {
		List<ZoneShortInfoJson> zones = sipMicService.getZones(sourceId);
		return new UnpagedCollectionWrapper<>(zones);
	}

	/**
	 * Each Collection filter takes repeated or comma-separated enum names. An absent filter
	 * arrives as null, not as an empty collection. An unknown name fails the request before the
	 * service is called.
	 */
	@GetMapping(value = "/briefSources", produces = MediaType.APPLICATION_JSON_VALUE)
	public UnpagedCollectionWrapper<SourceShortJson> getSources(@RequestParam(value = "sourceType", required = false) Collection<NetspkEAamSourceType> sourceType,
																@RequestParam(value = "category", required = false) Collection<NetspkEAamSourceCategory> category,
																@RequestParam(value = "zoneId", required = false) Integer zoneId,
																@RequestParam(value = "hasScheduler", required = false) Boolean hasScheduler) {
		List<SourceShortJson> sources = sipMicService.getSources(sourceType, category, zoneId, hasScheduler);
		return new UnpagedCollectionWrapper<>(sources);
	}
}
