/*
 * Plain holder that Lombok gives getters and setters, so it can be filled field by field from a
 * parsed statnotif payload. data keeps the payload's inner object as a map.
 */
package com.dortedex.aam.admin.notification;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A status notification of the statnotif channel: {"notification": NetspkEAamNotify code,
 * "action": ..., "data": {...}}.
 */
@Getter
@Setter
public class DbEvent {

    private Integer notification;

    private String action;

    private Map<String, Object> data;
}
