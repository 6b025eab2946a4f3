/*
 * Describes one SIP terminal of a virtual port, with Lombok-generated accessors, and is used in
 * the same shape for request and response bodies.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A SIP terminal of a virtual port (deprecated).
 */
@Getter
@Setter
public class TerminalJson {
    @Schema(example = "12", description = "Terminal id (SIP stack user id)")
    private Integer terminalId;
    @Schema(example = "Reception", description = "Terminal name")
    private String name;
    @Schema(example = "201", description = "SIP user id, also the internal number")
    private String userId;
    @Schema(example = "reception", description = "Login")
    private String login;
    @Schema(description = "Password, never sent back")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    @Schema(example = "192.0.2.20", description = "Host of the terminal's registration")
    private String host;
}
