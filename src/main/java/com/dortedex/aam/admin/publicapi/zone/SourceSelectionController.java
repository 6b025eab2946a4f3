/*
 * Provides a cross-zone view of source selections under /api/v1/sourceSelection. One handler lists
 * every assignment for a given source category, and the other changes the priority of a single
 * assignment. Listing goes to ZoneService and priority changes go to SourceService; both are
 * injected once, and the handlers share nothing else.
 */
package com.dortedex.aam.admin.publicapi.zone;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;
import com.dortedex.aam.admin.service.SourceService;
import com.dortedex.aam.admin.service.ZoneService;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.headers.Header;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/sourceSelection")
public class SourceSelectionController {

    private final ZoneService zoneService;
    private final SourceService sourceService;

    /**
     * Spring injects both services through this only constructor; each handler uses exactly one of
     * them.
     */
    public SourceSelectionController(ZoneService zoneService, SourceService sourceService) {
        this.zoneService = zoneService;
        this.sourceService = sourceService;
    }

    @Operation(summary = "A GET request to get list of all sources assignments")
    @GetMapping(produces = APPLICATION_JSON_VALUE)
    @ApiResponses(@ApiResponse(headers = {
        @Header(name = "Pagination-Count", description = "Total number of items"),
        @Header(name = "Pagination-Page", description = "Current page"),
        @Header(name = "Pagination-Limit", description = "Number of items per page"),
        @Header(name = HttpHeaders.LINK, description = "Links of first, previous, current, next and last page. E.g.: <br/> <http://localhost/api/v1/sourceSelection?page=0&size=1&sort=name,asc>;rel=\"first\", <br/><http://localhost/api/v1/sourceSelection?page=1&size=1&sort=name,asc>;rel=\"prev\", <br/><http://localhost/api/v1/sourceSelection?page=2&size=1&sort=name,asc>;rel=\"self\", <br/><http://localhost/api/v1/sourceSelection?page=3&size=1&sort=name,asc>;rel=\"next\", <br/><http://localhost/api/v1/sourceSelection?page=6&size=1&sort=name,asc>;rel=\"last\"")}))
    public ResponseEntity<List<ZoneSourceGlobJson>> listSourceSelections(@RequestParam NetspkEAamSourceCategory category) {
        // category is a required query parameter bound by enum constant name, so Spring rejects a
        // missing or unknown value before the service is reached. The whole list comes back
        // unpaged in one 200 response.
        List<ZoneSourceGlobJson> sourceSelection = zoneService.listZoneSourcesGlob(category);
        return ResponseEntity.status(HttpStatus.OK).body(sourceSelection);
    }

    @Operation(summary = "A POST request to change priority of a source assignment")
    @PostMapping(value = "{srcSelectionId}/changePriority")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void changePriority(
            @PathVariable int srcSelectionId,
            @RequestParam(required = false) SourcePriorityGroup priorityGroup,
            @RequestParam(required = false) Integer precedingId) {

        // priorityGroup and precedingId are both optional and reach the service as null when
        // omitted, leaving the meaning of each combination to changeSourcePriority. A normal
        // return gives 204 with no body.
        sourceService.changeSourcePriority(srcSelectionId, priorityGroup, precedingId);
    }
}
