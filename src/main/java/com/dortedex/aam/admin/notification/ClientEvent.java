/*
 * Builds the client-facing form of a database notification. The raw notification code becomes an
 * enum, and a per-type function from a static table reshapes the payload map before the event is
 * serialized to JSON.
 */
package com.dortedex.aam.admin.notification;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamNotify;
import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamNotifyConverter;
import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamStatusConverter;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ClientEvent {

    private NetspkEAamNotify notification;
    private String action;
    private Map<String, Object> data;

    // Converts raw database notification data into client data, per notification type
    private static Map<NetspkEAamNotify, Function<Map<String, Object>, Map<String, Object>>> DATA_MAPPERS = new EnumMap<>(NetspkEAamNotify.class);

    static {
        // DEV_STATUS is the only type registered. Map.of rejects null values, so the payload needs
        // both "stringid" and "status".
        DATA_MAPPERS.put(NetspkEAamNotify.DEV_STATUS, data -> Map.of(
                "mac", data.get("stringid"),
                "status", new NetspkEAamStatusConverter().convertToEntityAttribute(data.get("status"))));
    }

    public String toJsonString() throws JsonProcessingException {
        // Jackson serializes through the getters that Lombok generates, which gives notification,
        // action and data properties.
        return new ObjectMapper().writeValueAsString(this);
    }

    public static ClientEvent fromDbEvent(DbEvent dbEvent) {
        NetspkEAamNotify eventType = new NetspkEAamNotifyConverter().convertToEntityAttribute(dbEvent.getNotification());
        return ClientEvent.builder()
                .notification(eventType)
                .action(dbEvent.getAction())
                .data(mapData(eventType, dbEvent.getData()))
                .build();
    }

    private static Map<String, Object> mapData(NetspkEAamNotify eventType, Map<String, Object> data) {
        // Precondition: eventType must have an entry in DATA_MAPPERS.
        return DATA_MAPPERS.get(eventType).apply(data);
    }
}
