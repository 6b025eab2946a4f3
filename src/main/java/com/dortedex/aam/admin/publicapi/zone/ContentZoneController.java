/*
 * Exposes content zones over REST under /api/v1/contentZones, along with the source selections
 * assigned to each zone. Each handler delegates to the shared ZoneService and uses JsonTransformer
 * to convert between public JSON and service types. The controller keeps no state beyond its two
 * injected collaborators. Zone list, patch and merge calls pass the CONTENT zone type to the
 * service, while get, HEAD and delete pass only an id. Paged listings flow from the service
 * through JsonTransformer and the PagedResourcesAssembler into ResponseHandler, and both create
 * endpoints re-read the new record so the response shows what was stored.
 */
package com.dortedex.aam.admin.publicapi.zone;

import static com.dortedex.aam.admin.publicapi.JsonTransformer.transformIdFromPublic;
import static com.dortedex.aam.admin.publicapi.JsonTransformer.transformSourceSelectionFromPublic;
import static com.dortedex.aam.admin.publicapi.JsonTransformer.transformZoneSourceToPublic;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.api.json.ContentZoneJson;
import com.dortedex.aam.admin.api.json.SourceSelectionJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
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

@RestController("ContentZoneControllerApi")
@RequestMapping("/api/v1/contentZones")
@SecurityRequirement(name = "access_token")
@Tag(name = "Content zones", description = "Content zone describes contents which should be played.")
public class ContentZoneController {

    private final ZoneService zoneService;
    /**
     * Raw-typed assembler that wraps a Page into a HATEOAS PagedModel with page links; both list
     * endpoints in this controller use it.
     */
    private final PagedResourcesAssembler pagedResourcesAssembler;

    /**
     * Spring injects both collaborators through this single constructor, and the final fields keep
     * them fixed for the controller's lifetime.
     */
    public ContentZoneController(ZoneService zoneService, PagedResourcesAssembler pagedResourcesAssembler) {
        this.zoneService = zoneService;
        this.pagedResourcesAssembler = pagedResourcesAssembler;
    }

    @Operation(summary = "A GET request to get list of content zones")
    @GetMapping(produces = APPLICATION_JSON_VALUE)
    @ApiResponses(@ApiResponse(headers = {
        @Header(name = "Pagination-Count", description = "Total number of items"),
        @Header(name = "Pagination-Page", description = "Current page"),
        @Header(name = "Pagination-Limit", description = "Number of items per page"),
        @Header(name = HttpHeaders.LINK, description = "Links of first, previous, current, next and last page. E.g.: <br/> <http://localhost/api/v1/contentZones?page=0&size=1&sort=name,asc>;rel=\"first\", <br/><http://localhost/api/v1/contentZones?page=1&size=1&sort=name,asc>;rel=\"prev\", <br/><http://localhost/api/v1/contentZones?page=2&size=1&sort=name,asc>;rel=\"self\", <br/><http://localhost/api/v1/contentZones?page=3&size=1&sort=name,asc>;rel=\"next\", <br/><http://localhost/api/v1/contentZones?page=6&size=1&sort=name,asc>;rel=\"last\"")}))
    public ResponseEntity<Page<ContentZoneJson>> listContentZones(
        @ParameterObject @PageableDefault(sort = "name", value = 30) Pageable pageable,
        @Parameter(description = "Custom filter (optional) <br/>Filtering by single attribute are done by ?filter[resource.prop] "
            + "<br/>Available filter attributes: [zone.name]"
            + " <br/> Available operators: =like:"
            + " <br/>Example: <br/> GET /api/v1/contentZones?filter[zone.name]=like:MyZone")
        @RequestParam(defaultValue = "") HashMap paramMap
    ) {
        // An unnamed @RequestParam Map binds every query parameter, so page, size and sort arrive
        // in paramMap alongside any filter[zone.name] entry. The service receives that map with
        // the CONTENT type and the pageable, which defaults to 30 items sorted by name when the
        // client sends none.
        Page contentZones = JsonTransformer.transformContZonesPageToPublic(
            zoneService.listZones(NetspkEAamZoneType.CONTENT, paramMap, pageable));
        // The assembler builds the PagedModel from the transformed page, adding the
        // first/prev/self/next/last links for the current request.
        PagedModel<ContentZoneJson> contZonePagedModel = pagedResourcesAssembler.toModel(contentZones);
        // A new ResponseHandler per call builds the returned entity from the 200 status, the
        // pageable, the page and its model.
        return new ResponseHandler().addPaginationHeaders(HttpStatus.OK, pageable, contentZones, contZonePagedModel);
    }

    @Operation(summary = "A GET request to get a content zone")
    @GetMapping(value = "{zoneId}", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<ContentZoneJson> getContentZone(@Parameter(description = "ID of the content zone")
                                                 @PathVariable String zoneId) {
        // The public id string goes through transformIdFromPublic before the lookup, and the
        // service's ZoneJson is mapped back to the public content zone shape.
        ContentZoneJson contZone = JsonTransformer.transformContZoneToPublic(
            zoneService.getZone(transformIdFromPublic(zoneId)));
        return ResponseEntity.status(HttpStatus.OK).body(contZone);
    }

    @Operation(summary = "A HEAD request to check if content zone exists. Returns only HTTP headers")
    @RequestMapping(value = "{zoneId}", method = RequestMethod.HEAD)
    @ResponseStatus(HttpStatus.OK)
    public void getContentZoneHead(@Parameter @PathVariable int zoneId) {
        // The lookup result is discarded; the call runs only for its side effects, and the 200
        // status comes from @ResponseStatus when it returns normally. The path id is bound
        // straight to an int here, not passed through transformIdFromPublic.
        zoneService.getZoneSimple(zoneId);
    }

    @Operation(summary = "A POST request to create a content zone")
    @PostMapping(consumes = APPLICATION_JSON_VALUE)
    public ResponseEntity<ContentZoneJson> createContentZone(
        @RequestBody ContentZoneJson contZone) {

        // The public body is turned into ZoneCreateData by the content-zone-specific transformer
        // before it reaches the generic createZone.
        ZoneCreateData data = JsonTransformer.transformToContZoneCreateData(contZone);
        int createdContZoneId = zoneService.createZone(data);
        // The new zone is fetched again by the returned id so the 201 body reflects the stored
        // record rather than echoing the request.
        ZoneJson createdContZone = zoneService.getZone(createdContZoneId);
        return ResponseEntity.status(HttpStatus.CREATED).body(JsonTransformer.transformContZoneToPublic(createdContZone));
    }

    @Operation(summary = "A PATCH request for updating an existing content zone using JSON Patch (RFC6902)")
    @PatchMapping(value = "{zoneId}", consumes = "application/json-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void patchContentZone(
            @Parameter @PathVariable int zoneId,
            @RequestBody JsonPatch jsonPatch) {
        // This mapping and mergeContentZone share the same path and method; Spring picks between
        // them by the request Content-Type, application/json-patch+json here.
        zoneService.patchZone(zoneId, NetspkEAamZoneType.CONTENT, jsonPatch);
    }

    @Operation(summary = "A PATCH request for updating an existing content zone using JSON Merge Patch (RFC7386)")
    @PatchMapping(value = "{zoneId}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void mergeContentZone(
            @Parameter @PathVariable int zoneId,
            @RequestBody JsonMergePatch jsonMergePatch) {
        // Selected when the request Content-Type is application/merge-patch+json; the service
        // receives the CONTENT type together with the merge document.
        zoneService.mergeZone(zoneId, NetspkEAamZoneType.CONTENT, jsonMergePatch);
    }


    @Operation(summary = "A DELETE request to delete a content zone")
    @DeleteMapping("{zoneId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteContentZone(
            @Parameter @PathVariable int zoneId ) {
        // Only the id reaches the service; no zone type is passed, and a normal return yields 204
        // with no body.
        zoneService.deleteZone(zoneId);
    }

    @Operation(summary = "A GET request to get a list of all sources assignments to a particular content zone.")
    @GetMapping(value = "{zoneId}/sourceSelections", produces = APPLICATION_JSON_VALUE)
    @ApiResponses(@ApiResponse(headers = {
        @Header(name = "Pagination-Count", description = "Total number of items"),
        @Header(name = "Pagination-Page", description = "Current page"),
        @Header(name = "Pagination-Limit", description = "Number of items per page"),
        @Header(name = HttpHeaders.LINK, description = "Links of first, previous, current, next and last page. E.g.: <br/> <http://localhost/api/v1/15/sourceSelections?page=0&size=1&sort=name,asc>;rel=\"first\", <br/><http://localhost/api/v1/15/sourceSelections?page=1&size=1&sort=name,asc>;rel=\"prev\", <br/><http://localhost/api/v1/15/sourceSelections?page=2&size=1&sort=name,asc>;rel=\"self\", <br/><http://localhost/api/v1/15/sourceSelections?page=3&size=1&sort=name,asc>;rel=\"next\", <br/><http://localhost/api/v1/15/sourceSelections?page=6&size=1&sort=name,asc>;rel=\"last\"")}))
    public ResponseEntity<Page<SourceSelectionJson>> listSourceSelections(
            @PathVariable String zoneId,
            @ParameterObject @PageableDefault(sort = "name", value = 30) Pageable pageable) {
        // The converted id is used for the service query, but the original public zoneId string is
        // passed to the transformer, so the response items carry the id exactly as the client sent
        // it. The page defaults to 30 items sorted by name.
        Page<SourceSelectionJson> sourceSelections = JsonTransformer.transformZoneSourcesPageToPublic(
                zoneService.listZoneSources(transformIdFromPublic(zoneId), pageable), zoneId);
        // The raw assembler type lets the page of SourceSelectionJson be wrapped here; the model
        // then goes with the page to ResponseHandler.
        PagedModel<ZoneSourceJson> sourceSelectionsPagedModel = pagedResourcesAssembler.toModel(sourceSelections);
        return new ResponseHandler().addPaginationHeaders(HttpStatus.OK, pageable, sourceSelections, sourceSelectionsPagedModel);
    }

    @Operation(summary = "A GET request to get a particular source assigned to a particular content zone.")
    @GetMapping(value = "{zoneId}/sourceSelections/{srcSelectionId}", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<SourceSelectionJson> getSourceSelection(
            @PathVariable String zoneId,
            @PathVariable String srcSelectionId) {
        // Both path ids are converted from their public form before the service lookup of the
        // zone-source pair.
        ZoneSourceJson sourceSelection = zoneService.getZoneSource(transformIdFromPublic(zoneId),
                transformIdFromPublic(srcSelectionId));
        SourceSelectionJson result = transformZoneSourceToPublic(sourceSelection);
        // The content zone id is set from the raw path string after transformation, so the
        // returned value matches the URL the client used.
        result.setContentZoneId(zoneId);
        return ResponseEntity.status(HttpStatus.OK).body(result);
    }

    @Operation(summary = "A HEAD request to check if a source selection exists. Returns only HTTP headers")
    @RequestMapping(value = "{zoneId}/sourceSelections/{srcSelectionId}", method = RequestMethod.HEAD)
    @ResponseStatus(HttpStatus.OK)
    public void getSourceSelectionHead(
            @PathVariable String zoneId,
            @PathVariable String srcSelectionId) {
        // The result is discarded; a normal return gives 200 with headers only, as set by
        // @ResponseStatus.
        zoneService.getZoneSourceSimple(transformIdFromPublic(zoneId),  transformIdFromPublic(srcSelectionId));
    }

    @Operation(summary = "A POST request to assign a source to a particular content zone")
    @PostMapping(value = "{zoneId}/sourceSelections", consumes = APPLICATION_JSON_VALUE)
    public ResponseEntity<SourceSelectionJson> createSourceSelection(
            @PathVariable String zoneId,
            @RequestBody SourceSelectionJson sourceSelection) {
        // The body is converted from its public form, and the service returns the new assignment's
        // id as an int.
        int sourceSelectionId =
                zoneService.createZoneSource(transformIdFromPublic(zoneId),
                                             transformSourceSelectionFromPublic(sourceSelection));
        // The zone id is converted again for the re-read, while sourceSelectionId is already the
        // service's int form and is used directly.
        SourceSelectionJson result =
                transformZoneSourceToPublic(zoneService.getZoneSource(
                        transformIdFromPublic(zoneId), sourceSelectionId));
        // As in getSourceSelection, the public zoneId string is written back so the response
        // echoes the client's identifier.
        result.setContentZoneId(zoneId);
        return ResponseEntity.status(HttpStatus.OK).body(result);
    }

    @Operation(summary = "A DELETE request to unassign the source from the content zone")
    @DeleteMapping("{zoneId}/sourceSelections/{srcSelectionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSourceSelection(
            @PathVariable String zoneId,
            @PathVariable String srcSelectionId) {
        // Both public ids are converted before the service call, and a normal return yields 204
        // with no body.
        zoneService.deleteZoneSource(transformIdFromPublic(zoneId), transformIdFromPublic(srcSelectionId));
    }

    @Operation(summary = "A PATCH request (RFC7386) to update the existing source assignment of the content zone")
    @PatchMapping(value = "{zoneId}/sourceSelections/{srcSelectionId}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void mergeSourceSelection(
            @PathVariable String zoneId,
            @PathVariable String srcSelectionId,
            @RequestBody JsonMergePatch jsonMergePatch) {
        // Only merge-patch+json is mapped for source selections; the converted zone and selection
        // ids go to mergeZoneSource together with the patch document.
        zoneService.mergeZoneSource(transformIdFromPublic(zoneId), transformIdFromPublic(srcSelectionId), jsonMergePatch);
    }
}
