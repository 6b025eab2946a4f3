/*
 * Lists the audio codecs an RTP source stream can carry, one constant per encoding name.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.source;

/**
 * Audio codec of an RTP stream, by its RTP encoding name (RFC 3551, RFC 7587).
 */
public enum AudioCodecEnum {
  PCMU, PCMA, G722, L16, OPUS
}
