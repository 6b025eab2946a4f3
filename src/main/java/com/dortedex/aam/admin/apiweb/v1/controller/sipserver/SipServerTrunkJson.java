/*
 * Describes one SIP trunk with Lombok-generated accessors: the peer's host and port, plus the user
 * id, login and password used when exchanging calls with it.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A SIP trunk of a SIP server: the peer it exchanges calls with and the credentials the peer
 * authenticates with. A PUT without password keeps the stored one.
 */
@Getter
@Setter
public class SipServerTrunkJson {
    @Schema(example = "5", description = "Trunk id")
    private Integer id;
    @Schema(example = "Provider", description = "Trunk name")
    private String name;
    @Schema(example = "pbx.example.com", description = "Host of the peer")
    private String host;
    /**
     * Boxed, so an omitted port is null rather than 0.
     */
    @Schema(example = "5060", description = "SIP port of the peer")
    private Integer port;
    @Schema(example = "trunk1", description = "SIP user id of the trunk")
    private String userId;
    @Schema(example = "trunk1", description = "Login of the peer")
    private String login;
    @Schema(description = "Password of the peer, never sent back")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
}
