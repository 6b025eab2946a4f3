/*
 * Declares what the admin layer can do with SIP servers: list, read, create, update and delete
 * them, manage the clients and trunks under each server, and set the server's RTP crypto suites
 * and audio codecs. Clients and trunks are always addressed by the server id and their own id
 * together. Create methods return the new id.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpCodecsJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpPortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerClientJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerTrunkJson;

import java.util.List;

/**
 * SIP servers with their clients, trunks and media settings. An unknown server, or a client or
 * trunk not of the given server, is a missing entity.
 */
public interface SipServerService {

    List<SipServerJson> listSipServers();

    SipServerJson getSipServer(int sipServerId);

    /**
     * Creates the server with its own digest realm, named after its domain. Returns its id.
     */
    int createSipServer(SipServerJson sipServerJson);

    void updateSipServer(int sipServerId, SipServerJson sipServerJson);

    /**
     * Deletes the server with its clients, trunks and media settings.
     */
    void deleteSipServer(int sipServerId);

    List<SipServerClientJson> listClients(int sipServerId);

    SipServerClientJson getClient(int sipServerId, int clientId);

    int createClient(int sipServerId, SipServerClientJson clientJson);

    /**
     * Changes the fields the client JSON was given; the password only with changePassword.
     */
    void updateClient(int sipServerId, int clientId, SipServerClientJson clientJson);

    void deleteClient(int sipServerId, int clientId);

    /**
     * The user ids of the clients of all servers.
     */
    List<String> listUserIds();

    List<SipServerTrunkJson> listTrunks(int sipServerId);

    SipServerTrunkJson getTrunk(int sipServerId, int trunkId);

    int createTrunk(int sipServerId, SipServerTrunkJson trunkJson);

    void updateTrunk(int sipServerId, int trunkId, SipServerTrunkJson trunkJson);

    void deleteTrunk(int sipServerId, int trunkId);

    MediaRtpPortJson getMediaRtp(int sipServerId);

    /**
     * List order sets each suite's priority, so the first suite listed gets the lowest number.
     */
    void setMediaRtp(int sipServerId, MediaRtpPortJson mediaRtpPortJson);

    MediaRtpCodecsJson getAudioCodecs(int sipServerId);

    /**
     * List order sets codec priority the same way as for crypto suites.
     */
    void setAudioCodecs(int sipServerId, MediaRtpCodecsJson mediaRtpCodecsJson);
}
