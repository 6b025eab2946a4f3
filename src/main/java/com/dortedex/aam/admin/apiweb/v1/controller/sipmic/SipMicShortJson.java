/*
 * Carries, for list responses, a SIP mic's MAC address, name, registration state and current
 * address. Each is a plain field with a hand-written getter and setter, and all start null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A SIP mic in the list, without its functions.
 */
public class SipMicShortJson {

    @Schema(example = "00:40:8c:aa:00:10", description = "MAC address of the mic")
    private String mac;

    @Schema(example = "Reception mic", description = "Name of the mic")
    private String name;

    /**
     * The status type is RegisteredEnum, resolved from this same package with no import.
     */
    @Schema(example = "REGISTERED", description = "Registration state at the SIP server")
    private RegisteredEnum status;

    @Schema(example = "192.0.2.20", description = "Address the mic registered from; only when registered")
    private String ipAddress;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RegisteredEnum getStatus() {
        return status;
    }

    public void setStatus(RegisteredEnum status) {
        this.status = status;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
