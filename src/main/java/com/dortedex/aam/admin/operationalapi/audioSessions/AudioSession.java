/*
 * An empty model whose OpenAPI schema is documented as AudioSessionHTTP.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(implementation = AudioSessionHTTP.class)
public class AudioSession {

}
