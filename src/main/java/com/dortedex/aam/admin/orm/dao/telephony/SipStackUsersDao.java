/*
 * Contract for the users of the SIP servers. A user can be loaded plain, with its security user,
 * or with stations, and can be listed per server or, for clients, across all servers.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackUsers;

import java.util.List;

/**
 * SIP stack users (sip_stack_users) of the SIP servers, alone or with their user, station and
 * valid registration.
 */
public interface SipStackUsersDao {

    void save(SipStackUsers sipStackUsers);

    SipStackUsers load(Integer id);

    /**
     * Null when there is no such user.
     */
    SipStackUsers loadWithSecUser(Integer id);

    /**
     * The parameter is the server's virtual address.
     */
    List<SipStackUsers> loadByVirtaddr(Integer sipPortId);

    void delete(Integer id);

    /**
     * The users of one server, each with its station data.
     */
    List<SipStackUsers> loadWithStations(Integer virtaddr);

    /**
     * A single user with its station data, found by id.
     */
    SipStackUsers loadWithStationsById(Integer terminalId);

    /**
     * The clients (type AOR) of all SIP servers.
     */
    List<SipStackUsers> loadClients();
}
