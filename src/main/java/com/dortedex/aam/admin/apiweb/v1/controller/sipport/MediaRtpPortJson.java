/*
 * Holds the ordered SRTP crypto-suite list of a SIP server, with accessors that Lombok generates.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import cz.nn.netspeaker.common.gen.enums.MediaERtpCryptoSuite;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The RTP settings of a SIP server: the SRTP crypto suites it offers, most preferred first (none:
 * plain RTP only).
 */
@Getter
@Setter
public class MediaRtpPortJson {
    /**
     * Starts empty, so a body without cryptoSuites yields the empty list that means plain RTP
     * only; the first element is the most preferred suite.
     */
    @Schema(example = "[\"AES_CM_128_HMAC_SHA1_80\"]", description = "SRTP crypto suites by priority")
    private List<MediaERtpCryptoSuite> cryptoSuites = new ArrayList<>();
}
