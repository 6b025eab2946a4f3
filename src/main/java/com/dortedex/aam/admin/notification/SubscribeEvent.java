/*
 * Mutable bean that Jackson fills from a subscribe-channel message. Lombok generates its
 * accessors, and the boxed fields stay null when a key is absent.
 */
package com.dortedex.aam.admin.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * A row change of the subscribe channel: {"T": table, "K": id, "E": 1 insert, 2 update, 4 delete}.
 */
@Getter
@Setter
public class SubscribeEvent {

    @JsonProperty("T")
    private String t;

    @JsonProperty("K")
    private Integer k;

    @JsonProperty("E")
    private Integer e;
}
