/*
 * Contract for uploaded licences, stored as rows that can be saved and read by id or as the best
 * candidate, and for the computer id read from its own table.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;

import java.util.Optional;

/**
 * Uploaded licences (lic_sources_installed) and the computer id the system core writes
 * (lic_computer_id).
 */
public interface LicenseDao {

    void save(LicSourcesInstalled licSourcesInstalled);

    Optional<LicSourcesInstalled> get(int id);

    /**
     * The newest VALID licence, else the newest one.
     */
    Optional<LicSourcesInstalled> getBest();

    /**
     * Empty when the computer id row is absent.
     */
    Optional<String> getComputerId();
}
