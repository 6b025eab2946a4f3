/*
 * Holds the ordered codec list of a SIP server, with getters and setters that Lombok generates.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import cz.nn.netspeaker.common.gen.enums.MediaEAudioCodec;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The audio codecs a SIP server offers, most preferred first; the others are off.
 */
@Getter
@Setter
public class MediaRtpCodecsJson {
    /**
     * Starts as an empty list, so a body that omits codecs binds to an empty list, not null; the
     * element at index 0 is the most preferred codec.
     */
    @Schema(example = "[\"G722\", \"PCMA\"]", description = "Audio codecs by priority")
    private List<MediaEAudioCodec> codecs = new ArrayList<>();
}
