/*
 * Reads and writes server-wide settings for the public API. Each getter builds a new JSON view,
 * and each update takes a JSON whose dirty fields decide what is written.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.GlobalServerJson;
import com.dortedex.aam.admin.api.json.NetManagementJson;
import com.dortedex.aam.admin.api.json.UserJson;

/**
 * Configuration through the public API: the server's multicast range, the speaker ports and the
 * admin user. The updates change only what the JSON carries.
 */
public interface ConfigService {

    GlobalServerJson getGlobalServer();

    /**
     * Only the multicast range is written; the address type name can only be read.
     */
    void updateGlobalServer(GlobalServerJson globalServerJson);

    NetManagementJson getNetManagement();

    void updateNetManagement(NetManagementJson netManagementJson);

    /**
     * The admin user, without the password.
     */
    UserJson getAdminuser();

    /**
     * Changes the admin user's password; the user name cannot be changed.
     */
    void updateAdminuser(UserJson userJson);
}
