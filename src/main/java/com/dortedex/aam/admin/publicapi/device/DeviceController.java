/*
 * Serves the device REST resource: a filtered, paged list, one device by mac, and merge-patch
 * updates of many devices or of one. Every handler hands its input to DeviceService. The two read
 * handlers convert what the service returns into the public DeviceJson through JsonTransformer,
 * and the two update handlers answer 204 with no body. For the list, the path is service page,
 * then transformed page, then a link model from PagedResourcesAssembler, then ResponseHandler,
 * which builds the ResponseEntity. The controller holds no state beyond its two injected
 * collaborators.
 */
package com.dortedex.aam.admin.publicapi.device;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.AamDevJson;
import com.dortedex.aam.admin.publicapi.JsonTransformer;
import com.dortedex.aam.admin.publicapi.ResponseHandler;
import com.dortedex.aam.admin.service.DeviceService;

import cz.nn.common.spring.web.page.SingleWrapper;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.headers.Header;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springdoc.api.annotations.ParameterObject;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name replaces Spring's default one taken from the class name
 * (deviceController), so another controller with the same simple name can be registered alongside
 * this one.
 */
@RestController("DeviceControllerApi")
@RequestMapping("/api/v1/devices")
@SecurityRequirement(name = "access_token")
@Tag(name = "Devices", description = "devices resource is used to update and list web devices")
public class DeviceController {

    /**
     * Both collaborators are set once in the constructor and never reassigned.
     */
    private final DeviceService deviceService;
    private final PagedResourcesAssembler pagedResourcesAssembler;

    public DeviceController(DeviceService deviceService, PagedResourcesAssembler pagedResourcesAssembler) {
        this.deviceService = deviceService;
        this.pagedResourcesAssembler = pagedResourcesAssembler;
    }

    /**
     * The first ApiResponse below only documents the pagination headers and sets no status code;
     * the 200 entry documents the status.
     */
    @Operation(summary = "A GET request to get list of devices.")
    @ApiResponses({
            @ApiResponse(headers = {
                    @Header(name = "Pagination-Count", description = "Total number of items"),
                    @Header(name = "Pagination-Page", description = "Current page"),
                    @Header(name = "Pagination-Limit", description = "Number of items per page"),
                    @Header(name = "Link", description = "Links of first, previous, current, next and last page. E.g.: <br/>" +
                            " <http://localhost/api/v1/devices?page=0&size=1&sort=name,asc>;rel=\"first\", <br/>" +
                            "<http://localhost/api/v1/devices?page=1&size=1&sort=name,asc>;rel=\"prev\", <br/>" +
                            "<http://localhost/api/v1/devices?page=2&size=1&sort=name,asc>;rel=\"self\", <br/>" +
                            "<http://localhost/api/v1/devices?page=3&size=1&sort=name,asc>;rel=\"next\", <br/>" +
                            "<http://localhost/api/v1/devices?page=6&size=1&sort=name,asc>;rel=\"last\"")}),
            @ApiResponse(responseCode = "200", description = "Found the device")
    })
    @GetMapping(produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<Page<DeviceJson>> getDevices(
            @Parameter(description = "Custom filter (optional) <br/>" +
                    "Filtering by single attributes are done by ?filter[resource.prop] <br/>" +
                    "Available filter attributes: [devices.mac], [devices.name], [devices.nameDis], [devices.ipAddress], [devices.type], [devices.status], [devices.fwVersion] <br/>" +
                    "Available operators: =, =lt:, =gt:, =in:, =like: <br/>" +
                    "Example: <br/>" +
                    "GET /api/v1/devices?filter[devices.name]=P3225 <br/>" +
                    "<br/>" +
                    "Filter only device without zone. Example: <br/>" +
                    "GET /api/v1/devices?filter[devices.withoutZones]=true <br/>" +
                    "Filter for unpopulated columns. Possible values: IP_ADDRESS, STREAM. Example: <br/>" +
                    "GET /api/v1/devices?filter[devices.missingItem]=IP_ADDRESS")
            @RequestParam MultiValueMap<String, String> allRequestParams,
            @ParameterObject @PageableDefault(sort = {"name"}) Pageable pageable) {

        // allRequestParams binds every query parameter, so page, size and sort reach the service
        // beside the filter[...] keys. With no paging parameters the pageable is page 0, size 10
        // (the PageableDefault default) and sort by name ascending, so GET
        // /api/v1/devices?filter[devices.name]=P3225 asks the service for the first ten matches
        // ordered by name.
        Page<DeviceJson> devices =
                JsonTransformer.transformPageToPublic(
                        deviceService.getDevices(allRequestParams, pageable));
        // Builds the first/prev/self/next/last links from the transformed page's number, size and
        // total, so it must run after the transform to describe the same page that is returned.
        PagedModel<DeviceJson> devicePagedModel =
                pagedResourcesAssembler.toModel(devices);
        // The request pageable, the page and its link model are all passed so ResponseHandler can
        // derive the response headers from them together; HttpStatus.OK sets the status of the
        // returned entity.
        return new ResponseHandler<DeviceJson>().addPaginationHeaders(
                HttpStatus.OK,
                pageable,
                devices,
                devicePagedModel
        );
    }

    /**
     * The 400 and 404 entries only document the API; no branch in this handler returns them.
     */
    @Operation(summary = "A GET request to get a device")
    @ApiResponses({@ApiResponse(responseCode = "200", description = "Found the device"),
            @ApiResponse(responseCode = "400", description = "Invalid mac supplied", content = @Content),
            @ApiResponse(responseCode = "404", description = "Device not found", content = @Content)})
    @GetMapping(produces = APPLICATION_JSON_VALUE, value = "{mac}")
    public SingleWrapper<DeviceJson> getDevice(
            @Parameter(description = "ID of the device - mac address")
            @PathVariable String mac
    ) {
        // The service result is converted to the public shape and wrapped in SingleWrapper rather
        // than returned bare.
        DeviceJson device = JsonTransformer.transformDeviceToPublic(deviceService.getDevice(mac));
        return new SingleWrapper<>(device);
    }

    /**
     * Only Content-Type application/merge-patch+json matches this mapping; Spring answers a plain
     * application/json body with 415 Unsupported Media Type.
     */
    @Operation(summary = "A PATCH request for batch updating of devices. User can change some parameteres, for example volume.")
    @ApiResponses(@ApiResponse(responseCode = "204", description = "Updated devices"))
    @PatchMapping(consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevices(@RequestBody AamDevBucketJson aamDevBucketJson,
                              @Parameter(description = "Sink identifiers. When populated then only sinks with given id will be updated for given device. Also comma separated list is supported, for example sinkIds=10,20,30")
                              @RequestParam(value = "sinkIds", required = false) List<Integer> sinkIds) {
        // sinkIds is null when the parameter is absent. Spring splits a comma-separated value, so
        // sinkIds=10,20,30 arrives as [10, 20, 30], and a non-numeric item fails conversion with
        // 400 before this line runs.
        deviceService.updateDevices(aamDevBucketJson, sinkIds);
    }

    @Operation(summary = "A PATCH request for updating an existing device specified by its mac")
    @ApiResponses(@ApiResponse(responseCode = "204", description = "Updated the device"))
    @PatchMapping(value = "{mac}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDevice(@Parameter(description = "ID of the device - mac address")
                             @PathVariable String mac,
                             @RequestBody AamDevJson aamDevJson,
                             @Parameter(description = "Sink identifiers. When populated then only sinks with given id will be updated for given device. Also comma separated list is supported, for example sinkIds=10,20,30")
                             @RequestParam(value = "sinkIds", required = false) List<Integer> sinkIds
    ) {
        // The mac comes from the path and the changes from the body; as in the batch update,
        // sinkIds is null when not given.
        deviceService.updateDevice(mac, aamDevJson, sinkIds);
    }

}
