/*
 * Exposes GET /webapi/v1/zoneSources. Unlike the per-zone source endpoints, it takes no zone id
 * and filters only by a required source category, which it passes to
 * ZoneService.listZoneSourcesGlob.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.zone;

import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;
import com.dortedex.aam.admin.service.ZoneService;

import cz.nn.common.spring.web.page.PagedListWrapper;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1/zoneSources")
public class ZoneSourceGlobController {

    private final ZoneService zoneService;

    public ZoneSourceGlobController(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<ZoneSourceGlobJson> listZoneSourcesGlob(@RequestParam NetspkEAamSourceCategory category) {
        // No Pageable is bound here: the service returns a plain List and PagedListWrapper is
        // built from it directly, so the whole result comes back in one response.
        List<ZoneSourceGlobJson> zoneSourcesGlob = zoneService.listZoneSourcesGlob(category);
        return new PagedListWrapper<>(zoneSourcesGlob);
    }


}
