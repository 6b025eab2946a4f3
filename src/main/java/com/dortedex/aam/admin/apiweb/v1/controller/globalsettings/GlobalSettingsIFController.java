package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.dortedex.aam.admin.service.GlobalSettingsIFService;

import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.common.spring.web.page.UnpagedCollectionWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * API for Global Settings about net interfaces.
 */
@RestController
@RequestMapping("/webapi/v1")
public class GlobalSettingsIFController {

    /**
     * Global settings service instance.
     */
    @Autowired
    private GlobalSettingsIFService globalSettingsIFService;

    /**
     * Get all the nodes with ID and net interfaces with their address.
     *
     * @return all the nodes with ID and net interfaces with their address
     */
    @GetMapping(value = "/globalSettings/nodes", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<NodeInfoJson> getNodes() {
        // The service is field-injected, so it is null if this class is created outside Spring.
        // Paths under /webapi/v1 are split between /globalSettings and /network.
        final List<NodeInfoJson> nodes = globalSettingsIFService.getNodes();
        return new UnpagedCollectionWrapper<>(nodes);
    }

    /**
     * Assign net interfaces to node.
     *
     * @param nodeId id of instance to be configured
     * @param netInterfaceAddrId list of net interfaces ids
     */
    @PutMapping("/globalSettings/nodes/{nodeId}/interface")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void assignInterfaces(@PathVariable final int nodeId, @RequestBody NetInterfaceAddrAssignListJson netInterfaceAddrId) {
        // Assigns several interfaces in one request. The per-interface PUT and DELETE below are
        // deprecated in favour of this.
        globalSettingsIFService.assignInterfaces(nodeId, netInterfaceAddrId);
    }

    /**
     * Assign one net interface to node.
     *
     * @param nodeId id of instance to be configured
     * @param netInterfaceAddrId id of net interface
     */
    @PutMapping("/globalSettings/nodes/{nodeId}/interface/{netInterfaceAddrId}")
    @Deprecated
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void assignInterface(@PathVariable final int nodeId, @PathVariable final int netInterfaceAddrId) {
        // Deprecated single-interface form; new callers should send a list to the collection
        // endpoint instead.
        globalSettingsIFService.assignInterface(nodeId, netInterfaceAddrId);
    }

    /**
     * Unassign one net interface from node.
     *
     * @param nodeId id of instance to be configured
     * @param netInterfaceAddrId id of net interface
     */
    @DeleteMapping("/globalSettings/nodes/{nodeId}/interface/{netInterfaceAddrId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Deprecated
    public void unassignInterface(@PathVariable final int nodeId, @PathVariable final int netInterfaceAddrId) {
        // Deprecated. Removes one interface from the node by the ids in the path.
        globalSettingsIFService.unassignInterface(nodeId, netInterfaceAddrId);
    }

    /**
     * Find net interface addresses for given node.
     *
     * @param nodeId optional id of instance to be configured
     * @return net interface addresses
     */
    @GetMapping(value = "/network/netInterfaceAddrs", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<NetInterfaceAddrJson> getNetInterfaceAddrs(
            @RequestParam(value = "nodeId", required = false) final Integer nodeId) {

        // nodeId is optional; when the parameter is omitted, null is passed straight to the
        // service.
        final List<NetInterfaceAddrJson> netInterfaceAddrs = globalSettingsIFService.getNetInterfaceAddrs(nodeId);
        return new UnpagedCollectionWrapper<>(netInterfaceAddrs);
    }

    @GetMapping(value = "/network/netInterfaceAddrTypes", produces = MediaType.APPLICATION_JSON_VALUE)
    public UnpagedCollectionWrapper<NetInterfaceAddrTypeJson> getNetInterfaceAddrTypes() {
        // Lists the address types without filtering; there is no node parameter here.
        final List<NetInterfaceAddrTypeJson> netInterfaceAddrTypes = globalSettingsIFService.getNetInterfaceAddrTypes();
        return new UnpagedCollectionWrapper<>(netInterfaceAddrTypes);
    }

    /**
     * Sets bonjour globally.
     *
     * @param bonjourJson bonjour configuration
     */
    @PutMapping(value = "/network/bonjourGlob", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setBonjourGlob(@RequestBody final BonjourJson bonjourJson) {
        // BonjourJson has no dirty-field tracking, so omitted properties reach the service as
        // null.
        globalSettingsIFService.setBonjourGlobal(bonjourJson);
    }

    /**
     * Gets bonjour information/configuration.
     *
     * @return bonjour configuration.
     */
    @GetMapping(value = "/network/bonjourGlob", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<BonjourJson> getBonjourGlob() {
        return new SingleWrapper<>(globalSettingsIFService.getBonjourGlobal());
    }

    /**
     * Get multi cast range settings.
     *
     * @return multi cast range settings
     */
    @GetMapping(value = "/globalSettings/mcastRange", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<MCastRangeJson> getMCastRange() {
        // MCastRangeJson is the same type that GSAudioJson holds as mCastRange.
        final MCastRangeJson mcastRangeJson = globalSettingsIFService.getMCastRange();
        return new SingleWrapper<>(mcastRangeJson);
    }

    /**
     * Update multi cast range settings.
     */
    @PutMapping(value = "/globalSettings/mcastRange", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateMcast(@RequestBody final MCastRangeJson range) {
        // Whole-object PUT; this model has no dirty-field tracking for partial updates.
        globalSettingsIFService.setMCastRange(range);
    }

    /**
     * Get Web access parameters settings.
     *
     * @return Web access parameters settings
     */
    @GetMapping(value = "/network/webAccess", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<HttpProxyJson> getWebAccess() {
        return new SingleWrapper<>(globalSettingsIFService.getWebAccess());
    }

    /**
     * Update Web access parameters settings.
     *
     * @param httpProxyJson Web access parameters
     */
    @PutMapping(value = "/network/webAccess", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateWebAccess(@RequestBody final HttpProxyJson httpProxyJson) {
        // The whole HttpProxyJson body is passed to the service unchanged.
        globalSettingsIFService.updateWebAccess(httpProxyJson);
    }

}
