/*
 * Contract for finding a CCT router by name and for saving it either alone or together with its
 * properties.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRouters;

import java.util.Optional;

/**
 * CCT routers (cct_routers), optionally with their properties (cct_properties).
 */
public interface CctRouterDao {

    Optional<CctRouters> findCctRoutersByName(String name);

    void saveCctRouters(CctRouters cctRouters);

    /**
     * Saves the router's properties first and the router with their id.
     */
    void saveCctRoutersWithProperties(CctRouters cctRouters);
}
