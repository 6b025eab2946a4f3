package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpCodecsJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpPortJson;
import com.dortedex.aam.admin.service.telephony.SipServerService;
import com.dortedex.aam.admin.service.telephony.VirtualPortInterfaceService;

import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.common.spring.web.page.UnpagedCollectionWrapper;

import java.util.List;
import java.util.Map;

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
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints for SIP servers and their clients, trunks, RTP media settings and codecs. Every
 * sub-resource is scoped by the numeric server id.
 */
@RestController
@RequestMapping("/webapi/v1/sipServers")
public class SipServerController {
    private final SipServerService sipServerService;
    private final VirtualPortInterfaceService virtualPortInterfaceService;

    /**
     * Constructor injection. Spring supplies both services when it builds the controller.
     */
    public SipServerController(SipServerService sipServerService, VirtualPortInterfaceService virtualPortInterfaceService) {
        this.sipServerService = sipServerService;
        this.virtualPortInterfaceService = virtualPortInterfaceService;
    }

    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<SipServerJson> getSipServers() {
        List<SipServerJson> servers = sipServerService.listSipServers();
        return new UnpagedCollectionWrapper<>(servers);
    }

    /**
     * sipServerId is bound as int, so a non-numeric path segment is rejected with 400 before the
     * service is called.
     */
    @GetMapping(value = "{sipServerId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<SipServerJson> getSipServer(@PathVariable int sipServerId) {
        SipServerJson server = sipServerService.getSipServer(sipServerId);
        return new SingleWrapper<>(server);
    }

    /**
     * After creating, the server is read back by its new id. The response then holds the stored
     * state, with the assigned id and any values the service filled in, instead of echoing the
     * request.
     */
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<SipServerJson> createSipServer(@RequestBody SipServerJson sipServerJson) {
        int svrId = sipServerService.createSipServer(sipServerJson);
        SipServerJson server = sipServerService.getSipServer(svrId);
        return new SingleWrapper<>(server);
    }

    @PutMapping(value = "{sipServerId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSipServer(@PathVariable int sipServerId, @RequestBody SipServerJson sipServerJson) {
        sipServerService.updateSipServer(sipServerId, sipServerJson);
    }

    @DeleteMapping("{sipServerId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSipServer(@PathVariable int sipServerId) {
        sipServerService.deleteSipServer(sipServerId);
    }

    @GetMapping(value = "{sipServerId}/clients", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<SipServerClientJson> getSipServerClients(@PathVariable int sipServerId) {
        List<SipServerClientJson> clients = sipServerService.listClients(sipServerId);
        return new UnpagedCollectionWrapper<>(clients);
    }

    @GetMapping(value = "{sipServerId}/clients/{clientId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<SipServerClientJson> getSipServerClient(@PathVariable int sipServerId,
                                                                 @PathVariable int clientId) {
        SipServerClientJson client = sipServerService.getClient(sipServerId, clientId);
        return new SingleWrapper<>(client);
    }

    /**
     * Created the same way as a server: insert, then read back, so the 201 body matches what was
     * stored.
     */
    @PostMapping(value = "{sipServerId}/clients", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<SipServerClientJson> createSipServerClient(@PathVariable int sipServerId, @RequestBody SipServerClientJson clientJson) {
        int clientId = sipServerService.createClient(sipServerId, clientJson);
        SipServerClientJson client = sipServerService.getClient(sipServerId, clientId);
        return new SingleWrapper<>(client);
    }

    /**
     * Clients are changed only through merge-patch. Trunks below are replaced with PUT.
     */
    @PatchMapping(value = "{sipServerId}/clients/{clientId}", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateClient(@PathVariable int sipServerId, @PathVariable int clientId, @RequestBody SipServerClientJson clientJson) {
        sipServerService.updateClient(sipServerId, clientId, clientJson);
    }

    @DeleteMapping("{sipServerId}/clients/{clientId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSipServerClient(@PathVariable int sipServerId, @PathVariable int clientId) {
        sipServerService.deleteClient(sipServerId, clientId);
    }

    /**
     * The literal path clientUserIds sits at the same level as {sipServerId}. Spring prefers the
     * literal pattern, so this request never reaches the int-bound handlers.
     */
    @GetMapping(value = "clientUserIds", produces = MediaType.APPLICATION_JSON_VALUE)
    public Map<String, List<String>> getUserIds() {
        List<String> userIds = sipServerService.listUserIds();
        // This imitates the {"data": ...} shape of the wrappers. Map.of throws on a null value, so
        // listUserIds must return a list, even if it is empty.
        return Map.of("data", userIds);
    }

    @GetMapping(value = "{sipServerId}/trunks", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<SipServerTrunkJson> getSipServerTrunks(@PathVariable int sipServerId) {
        List<SipServerTrunkJson> trunks = sipServerService.listTrunks(sipServerId);
        return new UnpagedCollectionWrapper<>(trunks);
    }

    @GetMapping(value = "{sipServerId}/trunks/{trunkId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<SipServerTrunkJson> getSipServerTrunk(@PathVariable int sipServerId,
                                                                 @PathVariable int trunkId) {
        SipServerTrunkJson trunk = sipServerService.getTrunk(sipServerId, trunkId);
        return new SingleWrapper<>(trunk);
    }

    /**
     * Insert and read back again, so the 201 body carries the trunk as stored under its new id.
     */
    @PostMapping(value = "{sipServerId}/trunks", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<SipServerTrunkJson> createSipServerTrunk(@PathVariable int sipServerId, @RequestBody SipServerTrunkJson trunkJson) {
        int trunkId = sipServerService.createTrunk(sipServerId, trunkJson);
        SipServerTrunkJson trunk = sipServerService.getTrunk(sipServerId, trunkId);
        return new SingleWrapper<>(trunk);
    }

    @PutMapping(value = "{sipServerId}/trunks/{trunkId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateTrunk(@PathVariable int sipServerId, @PathVariable int trunkId, @RequestBody SipServerTrunkJson trunkJson) {
        sipServerService.updateTrunk(sipServerId, trunkId, trunkJson);
    }

    @DeleteMapping("{sipServerId}/trunks/{trunkId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSipServerTrunk(@PathVariable int sipServerId, @PathVariable int trunkId) {
        sipServerService.deleteTrunk(sipServerId, trunkId);
    }

    /**
     * The mediaRtp endpoints go through SipServerService and use MediaRtpPortJson. The
     * mediaPortRange endpoints go through VirtualPortInterfaceService and use
     * MediaRtpInterfaceJson. Keep each GET and PUT pair on the same service and type.
     */
    @GetMapping(value = "{sipServerId}/mediaRtp", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<MediaRtpPortJson> getSipServerMediaRtp(@PathVariable int sipServerId) {
        MediaRtpPortJson mediaRtpInterfaceJson = sipServerService.getMediaRtp(sipServerId);
        return new SingleWrapper<>(mediaRtpInterfaceJson);
    }

    @PutMapping(value = "{sipServerId}/mediaRtp", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSipServerMediaRtp(@PathVariable int sipServerId, @RequestBody MediaRtpPortJson mediaRtpPortJson) {
        sipServerService.setMediaRtp(sipServerId, mediaRtpPortJson);
    }

    /**
     * The port range comes from the virtual port interface service and is keyed by the SIP server
     * id.
     */
    @GetMapping(value = "{sipServerId}/mediaPortRange", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<MediaRtpInterfaceJson> getSipServerMediaPortRange(@PathVariable int sipServerId) {
        MediaRtpInterfaceJson mediaRtpInterfaceJson = virtualPortInterfaceService.getRtpInterface(sipServerId);
        return new SingleWrapper<>(mediaRtpInterfaceJson);
    }

    @PutMapping(value = "{sipServerId}/mediaPortRange", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSipServerMediaPortRange(@PathVariable int sipServerId, @RequestBody MediaRtpInterfaceJson mediaRtpInterfaceJson) {
        virtualPortInterfaceService.setRtpInterface(sipServerId, mediaRtpInterfaceJson);
    }

    @GetMapping(value = "{sipServerId}/codecs", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<MediaRtpCodecsJson> getCodecs(@PathVariable int sipServerId) {
        MediaRtpCodecsJson mediaRtpCodecsJson = sipServerService.getAudioCodecs(sipServerId);
        return new SingleWrapper<>(mediaRtpCodecsJson);
    }

    /**
     * Codecs are replaced as a whole with PUT. There is no partial update for them here.
     */
    @PutMapping(value = "{sipServerId}/codecs", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCodecs(@PathVariable int sipServerId, @RequestBody MediaRtpCodecsJson mediaRtpCodecsJson) {
        sipServerService.setAudioCodecs(sipServerId, mediaRtpCodecsJson);
    }
}
