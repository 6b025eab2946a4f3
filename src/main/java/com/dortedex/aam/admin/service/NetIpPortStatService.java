/*
 * Reads the stored port list and asks for its refresh.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.IpPortStatJson;

import java.util.List;

/**
 * The IP ports in use on the nodes, as the system core found them on its last rescan.
 */
public interface NetIpPortStatService {

    List<IpPortStatJson> getUsedPorts();

    /**
     * Drops the list and asks the system core for a rescan (an aam_maintenance command).
     */
    void updateUsedPorts();

    /**
     * True only when the maintenance row with the id is a port rescan command.
     */
    boolean isUpdateIpPortCommand(Integer id);
}
