/*
 * REST endpoints under /webapi/v1/zones for listing, reading, creating, replacing, patching and
 * deleting zones and the sources attached to each zone. Every handler delegates to ZoneService and
 * only adapts the results: pages go into PagedListWrapper, single objects into SingleWrapper, and
 * writes answer 201 or 204. Zone listing, creation, the update handlers and the depth query take
 * the zone type as a required query parameter. Reads, deletes and all source endpoints identify
 * the zone by its path id alone. The create handlers make a second service call to read back what
 * was just stored.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.zone;

import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.service.ZoneService;
import com.dortedex.aam.admin.util.Locker;

import cz.nn.common.spring.web.page.PagedListWrapper;
import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.Map;

import javax.json.JsonMergePatch;
import javax.json.JsonPatch;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1/zones")
public class ZoneController {

    private final ZoneService zoneService;

    @Autowired
    private Locker locker;

    public ZoneController(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    /**
     * Lists one page of zones of the given type. Without explicit sort parameters the page is
     * sorted by name, and query arrives as null when absent. A request without type fails binding
     * before the service is reached.
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<ZoneJson> listZones(@PageableDefault(sort = "name") Pageable pageable,
                                                @RequestParam("type") NetspkEAamZoneType type,
                                                @RequestParam(value = "query", required = false) String query) {
        Page<ZoneJson> zones = zoneService.listZones(type, pageable, query);
        return new PagedListWrapper<>(zones);
    }

    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<ZoneJson> createZone(@RequestBody ZoneCreateData zone, @RequestParam("type") NetspkEAamZoneType type) {
        // The type from the query string is written into the body object and overrides any type
        // the JSON carried, so the service sees the URL's type.
        zone.setType(type);
        int createdZoneId = zoneService.createZone(zone);
        // Reads the zone back by the id that createZone returned, so the 201 response holds what
        // getZone reports for the new id rather than an echo of the request.
        ZoneJson createdZone = zoneService.getZone(createdZoneId);
        return new SingleWrapper<>(createdZone);
    }

    @GetMapping(value = "{zoneId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<ZoneJson> getZone(@PathVariable int zoneId) {
        ZoneJson zone = zoneService.getZone(zoneId);
        return new SingleWrapper<>(zone);
    }

    @GetMapping(value = "{zoneId}/devices", produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<DeviceJson> listZoneDevices(@PageableDefault(sort = "name") Pageable pageable, @PathVariable int zoneId) {
        return new PagedListWrapper<>(zoneService.listZoneDevices(pageable, zoneId));
    }

    /**
     * Same paging and default name sort as listZoneDevices, but served by listZoneDevicesRec; the
     * two endpoints differ only in which service method they call.
     */
    @GetMapping(value = "{zoneId}/devicesRec", produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<DeviceJson> listZoneDevicesRec(@PageableDefault(sort = "name") Pageable pageable, @PathVariable int zoneId) {
        return new PagedListWrapper<>(zoneService.listZoneDevicesRec(pageable, zoneId));
    }

    /**
     * Because of the params = "type" condition, this mapping matches only when a type query
     * parameter is present; a PUT without it is rejected by Spring's request mapping before this
     * method runs.
     */
    @PutMapping(value = "{zoneId}", consumes = MediaType.APPLICATION_JSON_VALUE, params = "type")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateZone(@PathVariable int zoneId, @RequestParam("type") NetspkEAamZoneType type, @RequestBody ZoneJson zoneJson) {
        zoneService.updateZone(zoneId, type, zoneJson);
    }

    /**
     * Two PATCH handlers share this path and are told apart by Content-Type:
     * application/merge-patch+json arrives here as a JsonMergePatch, while
     * application/json-patch+json goes to patchZone as a JsonPatch.
     */
    @PatchMapping(value = "{zoneId}", consumes = "application/merge-patch+json", params = "type")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void mergeZone(@PathVariable int zoneId, @RequestParam("type") NetspkEAamZoneType type, @RequestBody JsonMergePatch jsonMergePatch) {
        zoneService.mergeZone(zoneId, type, jsonMergePatch);
    }

    @PatchMapping(value = "{zoneId}", consumes = "application/json-patch+json", params = "type")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void patchZone(@PathVariable int zoneId, @RequestParam("type") NetspkEAamZoneType type, @RequestBody JsonPatch jsonPatch) {
        zoneService.patchZone(zoneId, type, jsonPatch);
    }

    @DeleteMapping("{zoneId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteZone(@PathVariable int zoneId) {
        zoneService.deleteZone(zoneId);
    }

    @GetMapping(value = "{zoneId}/maxChildDepth", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<Map<String, Integer>> findMaxChildZoneDepth(@PathVariable int zoneId, @RequestParam("type") NetspkEAamZoneType type) {
        int maxDepth = zoneService.findMaxChildZoneDepth(zoneId, type);
        // Wraps the single number in a one-entry map, so a service result of 3 becomes
        // {"maxDepth": 3} inside the SingleWrapper.
        return new SingleWrapper<>(Map.of("maxDepth", maxDepth));
    }


    @GetMapping(value = "{zoneId}/sources", produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<ZoneSourceJson> listZoneSources(@PathVariable int zoneId,
                                                            @PageableDefault(sort = "name") Pageable pageable,
                                                            @RequestParam(value = "query", required = false) String query) {
        // todo pridat query na sledovanani dat

        Page<ZoneSourceJson> zoneSources = zoneService.listZoneSources(zoneId, pageable);

        return new PagedListWrapper<>(zoneSources);
    }

    @PostMapping(value = "{zoneId}/sources", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<ZoneSourceJson> createZoneSource(@PathVariable int zoneId, @RequestBody ZoneSourceJson zoneSourceJson) {
        // As with zones, the new source is read back through getZoneSource using both the zone id
        // and the returned source id, so the response shows the stored record.
        int zoneSourceId = zoneService.createZoneSource(zoneId, zoneSourceJson);
        ZoneSourceJson sourceSelect = zoneService.getZoneSource(zoneId, zoneSourceId);
        return new SingleWrapper<>(sourceSelect);
    }

    @GetMapping(value = "{zoneId}/sources/{zoneSrcId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<ZoneSourceJson> getZoneSource(@PathVariable int zoneId, @PathVariable int zoneSrcId) {
        ZoneSourceJson zoneSource = zoneService.getZoneSource(zoneId, zoneSrcId);
        return new SingleWrapper<>(zoneSource);
    }

    @DeleteMapping("{zoneId}/sources/{zoneSrcId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteZoneSource(@PathVariable int zoneId, @PathVariable int zoneSrcId) {
        zoneService.deleteZoneSource(zoneId, zoneSrcId);
    }

    /**
     * Unlike the other write endpoints, this PUT declares no consumes type, so it accepts any
     * Content-Type that a registered message converter can read into ZoneSourceJson.
     */
    @PutMapping("{zoneId}/sources/{zoneSrcId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateZoneSource(@PathVariable int zoneId, @PathVariable int zoneSrcId, @RequestBody ZoneSourceJson zoneSourceJson) {
        zoneService.updateZoneSource(zoneId, zoneSrcId, zoneSourceJson);
    }

    /**
     * Sources accept only the merge-patch form; a JSON Patch request to this path has no handler
     * here.
     */
    @PatchMapping(value = "{zoneId}/sources/{zoneSrcId}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void mergeZoneSource(@PathVariable int zoneId, @PathVariable int zoneSrcId, @RequestBody JsonMergePatch jsonMergePatch) {
        zoneService.mergeZoneSource(zoneId, zoneSrcId, jsonMergePatch);
    }
}
