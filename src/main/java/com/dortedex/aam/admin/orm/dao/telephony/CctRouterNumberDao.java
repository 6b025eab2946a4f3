/*
 * Contract for the router number that routes to a CCT user and for saving router numbers.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;

/**
 * Number prefixes of the CCT routers (cct_routers_number).
 */
public interface CctRouterNumberDao {

    /**
     * The number that leads to the CCT user.
     */
    CctRoutersNumber findByUserId(Integer userId);

    void saveCctRouterNumber(CctRoutersNumber cctRoutersNumber);
}
