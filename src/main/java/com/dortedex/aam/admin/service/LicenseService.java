package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.ComputerIdJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.LicenseStateJson;
import com.dortedex.aam.admin.apiweb.v1.controller.license.LicenseWrapperJson;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;

/**
 * Licences: uploaded here, judged by the system core. The licence in force is the newest VALID
 * one.
 */
public interface LicenseService {

    /**
     * The computer id with the state of the licence in force, for download.
     */
    LicenseWrapperJson getLicense();

    /**
     * The content of the licence in force; empty when no licence is VALID.
     */
    byte[] findBestLicenseFile();

    /**
     * Null until the system core has reported the computer id.
     */
    ComputerIdJson getComputerId();

    /**
     * The state of the newest VALID licence, else of the newest upload; null when none was uploaded.
     */
    LicenseStateJson getLicenseState();

    /**
     * Stores the licence as INSTALLED for the system core to judge; an empty text is refused.
     */
    Integer upload(String text);

    /**
     * Null when there is no licence with the id.
     */
    LicSourcesInstalled loadLicense(Integer id);
}
