/*
 * Exposes physical zones over REST under /api/v1/physicalZones, with list, create, get, HEAD, two
 * PATCH variants and delete. Each handler hands its work to the shared ZoneService, and
 * JsonTransformer converts between the public PhysZoneJson shape and service types. Apart from its
 * two injected collaborators, the controller keeps no state. List, patch and merge pass the
 * PHYSICAL zone type to the service. The paged listing goes from the service through
 * JsonTransformer and the PagedResourcesAssembler into ResponseHandler, which builds the response
 * with pagination details.
 */
package com.dortedex.aam.admin.publicapi.zone;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.api.json.PhysZoneJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.publicapi.JsonTransformer;
import com.dortedex.aam.admin.publicapi.ResponseHandler;
import com.dortedex.aam.admin.service.ZoneService;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.headers.Header;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.HashMap;

import javax.json.JsonMergePatch;
import javax.json.JsonPatch;

import org.springdoc.api.annotations.ParameterObject;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController("PhysicalZoneControllerApi")
@RequestMapping("/api/v1/physicalZones")
@SecurityRequirement(name = "access_token")
@Tag(name = "Physical zones", description = "Physical zone resource is used to manage physical location of the hardware")
public class PhysZoneController {

    private final ZoneService zoneService;
    /**
     * Raw-typed assembler that turns the transformed page into a PagedModel with navigation links
     * for listPhysZones.
     */
    private final PagedResourcesAssembler pagedResourcesAssembler;

    /**
     * Spring supplies both dependencies through this only constructor, and the final fields fix
     * them for the controller's lifetime.
     */
    public PhysZoneController(ZoneService zoneService, PagedResourcesAssembler pagedResourcesAssembler) {
        this.zoneService = zoneService;
        this.pagedResourcesAssembler = pagedResourcesAssembler;
    }

    @Operation(summary = "A GET request to get list of physical zones.")
    @GetMapping(produces = APPLICATION_JSON_VALUE)
    @ApiResponses(
            @ApiResponse(headers = {
                @Header(
                    name = "Pagination-Count",
                    description = "Total number of items"
                ),
                @Header(
                    name = "Pagination-Page",
                    description = "Current page"
                ),
                @Header(
                    name = "Pagination-Limit",
                    description = "Number of items per page"
                ),
                @Header(
                    name = HttpHeaders.LINK,
                    description = "Links of first, previous, current, next and last page. E.g.: <br/> <http://localhost/api/v1/physicalZones?page=0&size=1&sort=name,asc>;rel=\"first\", <br/><http://localhost/api/v1/physicalZones?page=1&size=1&sort=name,asc>;rel=\"prev\", <br/><http://localhost/api/v1/physicalZones?page=2&size=1&sort=name,asc>;rel=\"self\", <br/><http://localhost/api/v1/physicalZones?page=3&size=1&sort=name,asc>;rel=\"next\", <br/><http://localhost/api/v1/physicalZones?page=6&size=1&sort=name,asc>;rel=\"last\""
                )
        })
    )
    public ResponseEntity<Page<PhysZoneJson>> listPhysZones(
            @ParameterObject @PageableDefault(sort = "name", value = 30) Pageable pageable,
            @Parameter(description = "Custom filter (optional) <br/>Filtering by single attribute are done by ?filter[resource.prop] "
                       + "<br/>Available filter attributes: [zone.name]"
                       + " <br/> Available operators: =like:"
                       + " <br/>Example: <br/> GET /api/v1/physicalZones?filter[zone.name]=like:MyZone")
            @RequestParam(defaultValue = "") HashMap paramMap
    )
    {
        // paramMap binds every query parameter, because the @RequestParam Map has no name, so any
        // filter[zone.name] entry arrives mixed with page, size and sort. The service receives it
        // with the PHYSICAL type and a pageable that defaults to 30 items sorted by name.
        Page physZones = JsonTransformer.transformPhysZonesPageToPublic(
                zoneService.listZones(NetspkEAamZoneType.PHYSICAL, paramMap, pageable));
        // The assembler derives the page links from the current request and the page metadata of
        // the transformed page.
        PagedModel<PhysZoneJson> physZonePagedModel = pagedResourcesAssembler.toModel(physZones);
        // A new ResponseHandler per request combines status 200, the pageable, the page and the
        // model into the returned entity.
        return new ResponseHandler().addPaginationHeaders(HttpStatus.OK, pageable, physZones, physZonePagedModel);
    }

    @Operation(summary = "A POST request to create a physical zone")
    @PostMapping(consumes = APPLICATION_JSON_VALUE)
    public ResponseEntity<PhysZoneJson> createPhysZone(
            @RequestBody PhysZoneJson physZone) {

        // The physical-zone transformer prepares ZoneCreateData, which then goes to the same
        // generic createZone used for other zone types.
        ZoneCreateData data = JsonTransformer.transformToPhysZoneCreateData(physZone);
        int createdPhysZoneId = zoneService.createZone(data);
        // The zone is re-read by its new id so the 201 response body shows the stored record.
        ZoneJson createdPhysZone = zoneService.getZone(createdPhysZoneId);
        return ResponseEntity.status(HttpStatus.CREATED).body(JsonTransformer.transformPhysZoneToPublic(createdPhysZone));
    }

    @Operation(summary = "A GET request to get a physical zone")
    @GetMapping(value = "{zoneId}", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<PhysZoneJson> getPhysZone(@Parameter(description = "ID of the physical zone")
                                                    @PathVariable String zoneId) {
        // The path string is parsed with Integer.valueOf, so for example "42" becomes 42, while a
        // non-numeric value throws NumberFormatException before the service is called.
        PhysZoneJson physZone = JsonTransformer.transformPhysZoneToPublic(
                zoneService.getZone(Integer.valueOf(zoneId)));
        return ResponseEntity.status(HttpStatus.OK).body(physZone);
    }

    @RequestMapping(value = "{zoneId}", method = RequestMethod.HEAD)
    @ResponseStatus(HttpStatus.OK)
    public void getPhysZoneHead(@Parameter @PathVariable int zoneId) {
        // The result is ignored; the call matters only for its side effects, and a normal return
        // produces 200 with headers only.
        zoneService.getZoneSimple(zoneId);
    }

    @Operation(summary = "A PATCH request for updating an existing physical zone using JSON Patch (RFC6902)")
    @PatchMapping(value = "{zoneId}", consumes = "application/json-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void patchPhysZone(
            @Parameter @PathVariable int zoneId,
            @RequestBody JsonPatch jsonPatch) {
        // Shares its path with mergePhysZone; Spring routes here when the Content-Type is
        // application/json-patch+json, passing the PHYSICAL type with the patch.
        zoneService.patchZone(zoneId, NetspkEAamZoneType.PHYSICAL, jsonPatch);
    }

    @Operation(summary = "A PATCH request for updating an existing physical zone using JSON Merge Patch (RFC7386)")
    @PatchMapping(value = "{zoneId}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void mergePhysZone(
            @Parameter @PathVariable int zoneId,
            @RequestBody JsonMergePatch jsonMergePatch) {
        // Chosen for the Content-Type application/merge-patch+json; a normal return yields 204
        // with no body.
        zoneService.mergeZone(zoneId, NetspkEAamZoneType.PHYSICAL, jsonMergePatch);
    }

    @Operation(summary = "A DELETE request to delete a physical zone")
    @DeleteMapping("{zoneId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deletePhysZone(
            @Parameter @PathVariable int zoneId ) {
        // The service gets only the id, with no zone type, and the handler answers 204 on normal
        // return.
        zoneService.deleteZone(zoneId);
    }
}
