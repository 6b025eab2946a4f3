/*
 * Holds the global calendar settings: the day the week starts with and the default timeout for
 * queued scheduler events. The public no-argument constructor and setters let Jackson fill it from
 * a request body.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON model for global calendar settings.
 */
public class GSCalendarJson {

    @Schema(example = "1", description = "Day the week should start with in scheduler or opening hours. "
            + "1 is monday, 2 is tuesday, ...")
    private int startingDay;

    @Schema(example = "60", description = "Configuration of default timeout of all queued events in scheduler in "
            + "seconds.")
    private Integer queueTimeout;

    public GSCalendarJson() {
    }

    public int getStartingDay() {
        return startingDay;
    }

    public Integer getQueueTimeout() {
        return queueTimeout;
    }

    public void setStartingDay(final int startingDay) {
        this.startingDay = startingDay;
    }

    public void setQueueTimeout(final Integer queueTimeout) {
        this.queueTimeout = queueTimeout;
    }
}
