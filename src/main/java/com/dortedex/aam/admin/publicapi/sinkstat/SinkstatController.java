/*
 * Resets sink playback statistics with PATCH and reads them with GET, for a single sink by id or
 * for every sink at once. Each handler calls SinkstatService. Reads convert the service-side
 * SinkstatJson from the api.json package into this package's public SinkstatJson through
 * JsonTransformer. The reset handlers answer 204 with no body.
 */
package com.dortedex.aam.admin.publicapi.sinkstat;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.api.json.ResetSinkstatJson;
import com.dortedex.aam.admin.publicapi.JsonTransformer;
import com.dortedex.aam.admin.service.SinkstatService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController("SinkstatControllerApi")
@RequestMapping("/api/v1/sinkstats")
@SecurityRequirement(name = "access_token")
@Tag(name = "Sinkstat", description = "Sinkstat provides management about statistics of playing sink.")
public class SinkstatController {

  /**
   * Field injection sets this only when Spring creates the controller; an instance made with new
   * keeps it null.
   */
  @Autowired
  private SinkstatService sinkstatService;

  /**
   * sinkId is bound as Integer, so a non-numeric path segment fails with 400 before the service is
   * called.
   */
  @Operation(summary = "A PATCH request for reseting various parameters about current stream of a sink.")
  @ApiResponses(@ApiResponse(responseCode = "204", description = "Updated sinkstat"))
  @PatchMapping(value = "{sinkId}", consumes = "application/merge-patch+json")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateSinkstat(@PathVariable Integer sinkId,
                             @RequestBody ResetSinkstatJson resetSinkstatJson) {
    sinkstatService.resetSinkstat(sinkId, resetSinkstatJson);
  }

  @Operation(summary = "A PATCH request for reseting various parameters about all sinks.")
  @ApiResponses(@ApiResponse(responseCode = "204", description = "Reset sinkstat"))
  @PatchMapping(consumes = "application/merge-patch+json")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateSinkstats(@RequestBody ResetSinkstatJson resetSinkstatJson) {
    // Takes the same body type as the single-sink reset but carries no sink id, so it applies to
    // every sink.
    sinkstatService.resetAllSinkstats(resetSinkstatJson);
  }

  @Operation(summary = "A GET request to get a sinkstat.")
  @ApiResponses(@ApiResponse(responseCode = "200", description = "Actual sinkstat"))
  @GetMapping(value = "{sinkId}", produces = APPLICATION_JSON_VALUE)
  public SinkstatJson getSinkstat(
      @Parameter(description = "ID of sink", example = "123") @PathVariable Integer sinkId) {
    SinkstatJson sinkstat = JsonTransformer.transformSinkStatToPublic(
        sinkstatService.getSinkstat(sinkId));
    return sinkstat;
  }

  @Operation(summary = "A GET request to get all sinkstats.")
  @ApiResponses(@ApiResponse(responseCode = "200", description = "All sinkstats"))
  @GetMapping(produces = APPLICATION_JSON_VALUE)
  public List<SinkstatJson> getSinkstats() {
    // Two classes share the simple name SinkstatJson; the fully qualified one is the service-side
    // type, and the unqualified return type is this package's public one.
    List<com.dortedex.aam.admin.api.json.SinkstatJson> sinkstatWeb = sinkstatService.getSinkstats();

    // When the service returns null, null is returned rather than an empty list.
    if (sinkstatWeb != null) {
      // Each element is converted in order, so the result keeps the service's ordering.
      return sinkstatWeb.stream().map(JsonTransformer::transformSinkStatToPublic)
          .collect(Collectors.toList());
    }

    return null;
  }

}
