/*
 * Maps REST endpoints under /webapi/v1 onto SipMicService for SIP microphones identified by the
 * {mac} path segment, for their functions, and for brief lookups of zones and sources. Each
 * handler holds no logic of its own and makes exactly one service call. Reads wrap the service's
 * result in UnpagedCollectionWrapper for lists or SingleWrapper for one object. Updates and
 * deletes answer 204 No Content with no body. The PUT and the merge-patch PATCH both call the same
 * updateSipMic method, so any difference between a full and a partial update rests with the
 * service and with what the request body carries.
 */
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
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1")
public class SipMicController {

    @Autowired
    private SipMicService sipMicService;

    @GetMapping(value = "/sipMics", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<SipMicShortJson> getSipMics() {
        List<SipMicShortJson> sipMics = sipMicService.getSipMics();
        return new UnpagedCollectionWrapper<>(sipMics);
    }

    @GetMapping(value = "/sipMics/{mac}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<SipMicJson> getSipMic(
            @PathVariable String mac) {
        SipMicJson sipMicJson = sipMicService.getSipMic(mac);
        return new SingleWrapper<>(sipMicJson);
    }

    /**
     * Accepts only application/json bodies; Spring rejects a request with another content type
     * before this method runs.
     */
    @PutMapping(value = "/sipMics/{mac}", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice(@PathVariable String mac, @RequestBody SipMicJson sipMicJson) {
        sipMicService.updateSipMic(mac, sipMicJson);
    }

    /**
     * Accepts only application/merge-patch+json and passes the body to the same service method as
     * the PUT above.
     */
    @PatchMapping(value = "/sipMics/{mac}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice2(@PathVariable String mac, @RequestBody SipMicJson sipMicJson) {
        sipMicService.updateSipMic(mac, sipMicJson);
    }

    @DeleteMapping("/sipMics/{mac}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDevice(
            @PathVariable String mac) {
        sipMicService.deleteSipMic(mac);
    }

    /**
     * Both query parameters are optional, so either, both or neither may reach the service as
     * null; this calls a different deleteSipMicFunc overload from the one taking a MAC and a
     * number.
     */
    @DeleteMapping("/sipMicFuncs")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSimpMicFunc(
            @RequestParam(value = "sourceId", required = false) Integer sourceId,
            @RequestParam(value = "zoneId", required = false) Integer zoneId) {
        sipMicService.deleteSipMicFunc(sourceId, zoneId);
    }

    /**
     * Selects a single function by the microphone's path segment and its number, unlike the
     * query-based delete above.
     */
    @DeleteMapping("/sipMics/{mac}/sipMicFuncs/{number}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSimpMicFunc2(
            @PathVariable String mac,
            @PathVariable Integer number) {
        sipMicService.deleteSipMicFunc(mac, number);
    }

    /**
     * When sourceId is absent, it is passed on to the service as null.
     */
    @GetMapping(value = "/briefContentZones", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<ZoneShortInfoJson> getZonesWithSource(
            @RequestParam(value = "sourceId", required = false) Integer sourceId) {
        List<ZoneShortInfoJson> zones = sipMicService.getZones(sourceId);
        return new UnpagedCollectionWrapper<>(zones);
    }

    /**
     * Each filter is optional and reaches the service as null when absent. Repeated or
     * comma-separated sourceType and category values bind into the enum collections, and a value
     * that matches no constant makes the request fail binding.
     */
    @GetMapping(value = "/briefSources", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<SourceShortJson> getSources(
            @RequestParam(value = "sourceType", required = false) Collection<NetspkEAamSourceType> sourceType,
            @RequestParam(value = "category", required = false) Collection<NetspkEAamSourceCategory> category,
            @RequestParam(value = "zoneId", required = false) Integer zoneId,
            @RequestParam(value = "hasScheduler", required = false) Boolean hasScheduler) {
        List<SourceShortJson> sources = sipMicService.getSources(sourceType, category, zoneId, hasScheduler);
        return new UnpagedCollectionWrapper<>(sources);
    }
}
