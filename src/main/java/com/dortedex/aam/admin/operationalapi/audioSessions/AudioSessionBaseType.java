package com.dortedex.aam.admin.operationalapi.audioSessions;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The base of the audio session kinds (HTTP, RTP, SIP): the targets and priority of
 * AudioSessionBase; each kind documents its "type" value.
 */
@Schema(description = "Base audio session object of a type.")
public class AudioSessionBaseType extends AudioSessionBase {

}
