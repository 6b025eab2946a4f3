/*
 * Reports the server's clock to clients, wrapped in a SingleWrapper.
 */
package com.dortedex.aam.admin.util;

import cz.nn.common.spring.web.page.SingleWrapper;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * The server's clock.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The local date and time of the server, readable with its zone, and as milliseconds since the
     * epoch.
     */
    public static SingleWrapper<Map<String, Object>> getServerTime() {
        // One reading of the clock feeds all three values, so they describe the same instant. The
        // JVM's default zone supplies both the offset and the zone id.
        ZonedDateTime now = ZonedDateTime.now();
        // Map.of gives an unmodifiable map whose key order is not fixed.
        return new SingleWrapper<>(Map.of(
            "localDateTime", now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
            "zone", now.getZone().getId(),
            "longTime", now.toInstant().toEpochMilli()));
    }
}
