/*
 * Each settings group has a getter that returns its current JSON and an update that takes a JSON
 * of the same type.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSAudioJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSCalendarJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSLibrariesJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSSiteApiJson;

/**
 * Global settings: audio (speaker channels, streams of the site, multicast range), libraries,
 * calendar, proxy and the site API. The updates change only what the JSON carries.
 */
public interface GlobalSettingsService {

    /**
     * ConfigServiceImpl reads this for the public API's speaker ports and TLS certificate.
     */
    GSAudioJson getAudio();

    /**
     * ConfigServiceImpl.updateNetManagement passes a new GSAudioJson holding only the fields the
     * caller changed.
     */
    void updateAudio(GSAudioJson gsAudioJson);

    GSLibrariesJson getLibraries();

    void updateLibraries(GSLibrariesJson gsLibrariesJson);

    GSCalendarJson getCalendar();

    void updateCalendar(GSCalendarJson gsCalendarJson);

    GSProxyJson getProxy();

    void updateProxy(GSProxyJson gsProxyJson);

    GSSiteApiJson getSiteApi();

    void updateSiteApi(GSSiteApiJson gsSiteApiJson);
}
