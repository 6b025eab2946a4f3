/*
 * Holds the RTP UDP port range as two boxed bounds with Lombok-generated accessors; with the
 * example bounds 30000 and 31999 the range spans 2000 ports.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * The UDP port range of the RTP media of a SIP server.
 */
@Getter
@Setter
public class MediaRtpInterfaceJson {
    @Schema(example = "30000", description = "First UDP port for RTP")
    private Integer udpMin;
    @Schema(example = "31999", description = "Last UDP port for RTP")
    private Integer udpMax;
}
