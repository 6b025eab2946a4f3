package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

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
 * REST endpoints for SIP servers and their clients, trunks and media settings. Single results are
 * returned in SingleWrapper and lists in UnpagedCollectionWrapper. Creates answer 201 with the
 * stored entity; updates and deletes answer 204 with no body.
 */
@RestController
@RequestMapping("/webapi/v1/sipServers")
public class SipServerController {

	private final SipServerService sipServerService;
	private final VirtualPortInterfaceService virtualPortInterfaceService;

	public SipServerController(SipServerService sipServerService, VirtualPortInterfaceService virtualPortInterfaceService) {
		this.sipServerService = sipServerService;
		this.virtualPortInterfaceService = virtualPortInterfaceService;
	}

	/**
	 * Gets all SIP servers
	 *
	 * @return All SIP servers
	 */
	@GetMapping(produces = APPLICATION_JSON_VALUE)
	public UnpagedCollectionWrapper<SipServerJson> getSipServers() {
		List<SipServerJson> servers = sipServerService.listSipServers();
		return new UnpagedCollectionWrapper<>(servers);
	}

	/**
	 * Gets SIP server by id
	 *
	 * @param sipServerId SIP server id
	 * @return Current SIP server
	 */
	@GetMapping(value = "{sipServerId}", produces = APPLICATION_JSON_VALUE)
	public SingleWrapper<SipServerJson> getSipServer(@PathVariable int sipServerId) {
		// A path segment that is not an integer fails conversion to int before this method runs,
		// so the service only ever receives numeric ids.
		SipServerJson server = sipServerService.getSipServer(sipServerId);
		return new SingleWrapper<>(server);
	}

	/**
	 * Creates new SIP server
	 *
	 * @param sipServerJson Parameters of new Sip Server
	 * @return Parameters of new Sip Server
	 */
	@PostMapping(consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	public SingleWrapper<SipServerJson> createSipServer(@RequestBody SipServerJson sipServerJson) {
		int svrId = sipServerService.createSipServer(sipServerJson);
		// Reads the server back by the id the service returned, so the response shows what was
		// stored rather than echoing the request body.
		SipServerJson server = sipServerService.getSipServer(svrId);
		return new SingleWrapper<>(server);
	}

	/**
	 * Updates SIP server
	 *
	 * @param sipServerId SIP server id
	 * @param sipServerJson Parameters of SIP server
	 */
	@PutMapping(value = "{sipServerId}", consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateSipServer(@PathVariable int sipServerId, @RequestBody SipServerJson sipServerJson) {
		sipServerService.updateSipServer(sipServerId, sipServerJson);
	}

	/**
	 * Deletes SIP server
	 *
	 * @param sipServerId SIP server id
	 */
	@DeleteMapping("{sipServerId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteSipServer(@PathVariable int sipServerId) {
		sipServerService.deleteSipServer(sipServerId);
	}


	/**
	 * Gets Client[] for SIP server
	 *
	 * @param sipServerId SIP server id
	 * @return Client[] for current SIP server id
	 */
	@GetMapping(value = "{sipServerId}/clients", produces = APPLICATION_JSON_VALUE)
	public UnpagedCollectionWrapper<SipServerClientJson> getSipServerClients(@PathVariable int sipServerId) {
		List<SipServerClientJson> clients = sipServerService.listClients(sipServerId);
		return new UnpagedCollectionWrapper<>(clients);
	}

	/**
	 * Gets Client for SIP server
	 *
	 * @param sipServerId SIP server id
	 * @param clientId SIP client id
	 * @return Client for current SIP server id
	 */
	@GetMapping(value = "{sipServerId}/clients/{clientId}", produces = APPLICATION_JSON_VALUE)
	public SingleWrapper<SipServerClientJson> getSipServerClient(@PathVariable int sipServerId, @PathVariable int clientId) {
		SipServerClientJson client = sipServerService.getClient(sipServerId, clientId);
		return new SingleWrapper<>(client);
	}

	/**
	 * Creates new client
	 *
	 * @param sipServerId SIP server id
	 * @param clientJson Parameters of new Client
	 * @return Parameters of new Client
	 */
	@PostMapping(value = "{sipServerId}/clients", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	public SingleWrapper<SipServerClientJson> createSipServerClient(@PathVariable int sipServerId, @RequestBody SipServerClientJson clientJson) {
		int clientId = sipServerService.createClient(sipServerId, clientJson);
		// As with servers, the response is reread from the service using the new client id.
		SipServerClientJson client = sipServerService.getClient(sipServerId, clientId);
		return new SingleWrapper<>(client);
	}

	/**
	 * Updates client for current SIP server
	 *
	 * @param sipServerId SIP server id
	 * @param clientId Client id
	 * @param clientJson Parameters of Client
	 */
	@PatchMapping(value = "{sipServerId}/clients/{clientId}", consumes = "application/merge-patch+json")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateClient(@PathVariable int sipServerId, @PathVariable int clientId, @RequestBody SipServerClientJson clientJson) {
		// Unlike the PUT updates for servers and trunks, this endpoint takes a JSON merge patch.
		// Jackson calls setters only for properties present in the body, and the dirty-field set
		// on SipServerClientJson records which ones were sent.
		sipServerService.updateClient(sipServerId, clientId, clientJson);
	}

	/**
	 * Deletes client
	 *
	 * @param sipServerId SIP server id
	 * @param clientId Client id
	 */
	@DeleteMapping("{sipServerId}/clients/{clientId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteSipServerClient(@PathVariable int sipServerId, @PathVariable int clientId) {
		sipServerService.deleteClient(sipServerId, clientId);
	}

	// Lists the user ids available for SIP clients
	@GetMapping(value = "clientUserIds", produces = APPLICATION_JSON_VALUE)
	public Map<String, List<String>> getUserIds() {
		// The literal path clientUserIds takes precedence over the {sipServerId} pattern, so this
		// request never reaches getSipServer. Map.of rejects null values, so a null list from the
		// service throws instead of returning data.
		List<String> userIds = sipServerService.listUserIds();
		return Map.of("data", userIds);
	}


	/**
	 * Gets Trunk[] for SIP server
	 *
	 * @param sipServerId SIP server id
	 * @return Trunk[] for current SIP server id
	 */
	@GetMapping(value = "{sipServerId}/trunks", produces = APPLICATION_JSON_VALUE)
	public UnpagedCollectionWrapper<SipServerTrunkJson> getSipServerTrunks(@PathVariable int sipServerId) {
		List<SipServerTrunkJson> trunks = sipServerService.listTrunks(sipServerId);
		return new UnpagedCollectionWrapper<>(trunks);
	}

	/**
	 * Gets Trunk for SIP server
	 *
	 * @param sipServerId SIP server id
	 * @param trunkId SIP trunk id
	 * @return Trunk for current SIP server id
	 */
	@GetMapping(value = "{sipServerId}/trunks/{trunkId}", produces = APPLICATION_JSON_VALUE)
	public SingleWrapper<SipServerTrunkJson> getSipServerTrunk(@PathVariable int sipServerId, @PathVariable int trunkId) {
		SipServerTrunkJson trunk = sipServerService.getTrunk(sipServerId, trunkId);
		return new SingleWrapper<>(trunk);
	}

	/**
	 * Creates new trunk
	 *
	 * @param sipServerId SIP server id
	 * @param trunkJson Parameters of new Trunk
	 * @return Parameters of new Trunk
	 */
	@PostMapping(value = "{sipServerId}/trunks", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	public SingleWrapper<SipServerTrunkJson> createSipServerTrunk(@PathVariable int sipServerId, @RequestBody SipServerTrunkJson trunkJson) {
		int trunkId = sipServerService.createTrunk(sipServerId, trunkJson);
		// Reread by the new trunk id so the response reflects the stored trunk.
		SipServerTrunkJson trunk = sipServerService.getTrunk(sipServerId, trunkId);
		return new SingleWrapper<>(trunk);
	}

	/**
	 * Updates Trunk for current SIP server
	 *
	 * @param sipServerId SIP server id
	 * @param trunkId Trunk id
	 * @param trunkJson Parameters of Trunk
	 */
	@PutMapping(value = "{sipServerId}/trunks/{trunkId}", consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateTrunk(@PathVariable int sipServerId, @PathVariable int trunkId, @RequestBody SipServerTrunkJson trunkJson) {
		sipServerService.updateTrunk(sipServerId, trunkId, trunkJson);
	}

	/**
	 * Deletes trunk
	 *
	 * @param sipServerId SIP server id
	 * @param trunkId Trunk id
	 */
	@DeleteMapping("{sipServerId}/trunks/{trunkId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteSipServerTrunk(@PathVariable int sipServerId, @PathVariable int trunkId) {
		sipServerService.deleteTrunk(sipServerId, trunkId);
	}

	/**
	 * The mediaRtp endpoints go through SipServerService and use MediaRtpPortJson. The
	 * mediaPortRange endpoints go through VirtualPortInterfaceService and use
	 * MediaRtpInterfaceJson. Keep each GET and PUT pair on the same service and type.
	 *
	 * Gets RTP server
	 *
	 * @param sipServerId SIP server id
	 * @return RTP server
	 */
	@GetMapping(value = "{sipServerId}/mediaRtp", produces = APPLICATION_JSON_VALUE)
	public SingleWrapper<MediaRtpPortJson> getSipServerMediaRtp(@PathVariable int sipServerId) {
		MediaRtpPortJson mediaRtpPortJson = sipServerService.getMediaRtp(sipServerId);
		return new SingleWrapper<>(mediaRtpPortJson);
	}

	/**
	 * Update RTP server for current SIP server
	 *
	 * @param sipServerId SIP server id
	 * @param mediaRtpPortJson RTP server
	 */
	@PutMapping(value = "{sipServerId}/mediaRtp", consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateSipServerMediaRtp(@PathVariable int sipServerId, @RequestBody MediaRtpPortJson mediaRtpPortJson) {
		sipServerService.setMediaRtp(sipServerId, mediaRtpPortJson);
	}

	/**
	 * Gets rtp endpoint for media for current SIP server
	 *
	 * @param sipServerId SIP server id
	 * @return RTP server endpoint for media
	 */
	@GetMapping(value = "{sipServerId}/mediaPortRange", produces = APPLICATION_JSON_VALUE)
	public SingleWrapper<MediaRtpInterfaceJson> getSipServerMediaPortRange(@PathVariable int sipServerId) {
		// The port range comes from the virtual port interface service, keyed by the SIP server
		// id, not from sipServerService like the other media settings.
		MediaRtpInterfaceJson mediaRtpInterfaceJson = virtualPortInterfaceService.getRtpInterface(sipServerId);
		return new SingleWrapper<>(mediaRtpInterfaceJson);
	}

	/**
	 * Updates rtp endpoint for current media
	 *
	 * @param sipServerId SIP server id
	 * @param mediaRtpInterfaceJson MediaRtpInterfaceJson
	 */
	@PutMapping(value = "{sipServerId}/mediaPortRange", consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateSipServerMediaPortRange(@PathVariable int sipServerId, @RequestBody MediaRtpInterfaceJson mediaRtpInterfaceJson) {
		// Uses the same key as the GET above, so both address the same interface entry.
		virtualPortInterfaceService.setRtpInterface(sipServerId, mediaRtpInterfaceJson);
	}

	/**
	 * Gets rtp codecs for current SIP server
	 *
	 * @param sipServerId SIP server id
	 * @return Rtp codecs
	 */
	@GetMapping(value = "{sipServerId}/codecs", produces = APPLICATION_JSON_VALUE)
	public SingleWrapper<MediaRtpCodecsJson> getCodecs(@PathVariable int sipServerId) {
		MediaRtpCodecsJson mediaRtpCodecsJson = sipServerService.getAudioCodecs(sipServerId);
		return new SingleWrapper<>(mediaRtpCodecsJson);
	}

	/**
	 * Update rtp codecs for current SIP server
	 * @param sipServerId SIP server id
	 * @param mediaRtpCodecsJson Codecs for SIP server
	 */
	@PutMapping(value = "{sipServerId}/codecs", consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateCodecs(@PathVariable int sipServerId, @RequestBody MediaRtpCodecsJson mediaRtpCodecsJson) {
		sipServerService.setAudioCodecs(sipServerId, mediaRtpCodecsJson);
	}
}
