/*
 * Exposes two batch endpoints under /webapi/v1/zones that assign sinks to one zone or remove them
 * from it. Each sink id in the request body goes to the sink service in its own call. Any id whose
 * call throws is dropped without a message. The response therefore lists only the ids that
 * succeeded, and the status stays 200 even when some or all of them fail.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sink;

import com.dortedex.aam.admin.service.SinkService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1/zones")
public class ZoneSinkController {
    @Autowired
    private SinkService zoneSinkService;

    @PostMapping("{zoneId}/sinksAssigment")
    @ResponseStatus(HttpStatus.OK)
    public SimpleBatchResponse assignZoneSinkBatch(@PathVariable Integer zoneId, @RequestBody SinksBulkJson sinksBulkJson) {
        SimpleBatchResponse simpleBatchResponse = new SimpleBatchResponse();
        // Being a Set, the ids hold no duplicates, so each sink is handled at most once per
        // request.
        Set<Integer> sinkIds = sinksBulkJson.getSinkIds();
        for (Integer sinkId : sinkIds) {
            // The try sits inside the loop, so a failure on one id does not stop the ids after it;
            // an empty set yields an empty response.
            try {
                zoneSinkService.assignSinkToZone(zoneId, sinkId);
                simpleBatchResponse.getSuccessfulIds().add(sinkId);
            } catch (Exception ignored) {
            }
        }
        return simpleBatchResponse;
    }

    @PostMapping("{zoneId}/sinksUnassigment")
    @ResponseStatus(HttpStatus.OK)
    public SimpleBatchResponse unassignZoneSinkBatch(@PathVariable Integer zoneId, @RequestBody SinksBulkJson sinksBulkJson) {
        SimpleBatchResponse simpleBatchResponse = new SimpleBatchResponse();
        Set<Integer> sinkIds = sinksBulkJson.getSinkIds();
        // Follows the same per-id pattern as assignment, with the same silent skipping of ids
        // whose call throws.
        for (Integer sinkId : sinkIds) {
            try {
                zoneSinkService.deleteSinkFromZone(zoneId, sinkId);
                simpleBatchResponse.getSuccessfulIds().add(sinkId);
            } catch (Exception ignored) {
            }
        }
        return simpleBatchResponse;
    }
}
