/*
 * Contract for the station of a CCT user, plus save and delete by id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctStations;

/**
 * Call stations (cct_stations).
 */
public interface CctStationDao {

    /**
     * The station of the CCT user.
     */
    CctStations findByUserId(Integer userId);

    void saveCctStation(CctStations cctStation);

    void delete(Integer id);
}
