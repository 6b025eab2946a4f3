/*
 * Describes a network stream source: its URL, buffer length, quality, bitrate and whether it has
 * already played. Each setter adds its field to a dirty set before storing the value. isDirtyField
 * then lets the consumer apply only the properties that were supplied.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.MediaEQuality;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

import lombok.Getter;

@Getter public class NetSourceJson {

  @Schema(example = "http://host.com/stream", description = "URL of stream to play") private String url;

  /**
   * Seconds of buffering, which equals the delay behind the live stream; for example, 5 means
   * playback runs 5 s late.
   */
  @Schema(description = "Buffer size in seconds. It also means how much the stream is late [s]")
  private Integer buffer;

  @Schema(description = "Quality of stream") private MediaEQuality quality;

  /**
   * Primitive, so it is false both by default and when set to false; only the dirty flag separates
   * the two cases.
   */
  @Schema(description = "True when such stream has already played") private boolean played;

  @Schema(description = "Bit rate [kbps] of radio stream") private Integer bitrate;

  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @JsonIgnore public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  public void setUrl(final String url) {
    dirtyFields.add(Fields.url);
    this.url = url;
  }

  public void setBuffer(final Integer buffer) {
    dirtyFields.add(Fields.buffer);
    this.buffer = buffer;
  }

  public void setQuality(final MediaEQuality quality) {
    dirtyFields.add(Fields.quality);
    this.quality = quality;
  }

  public void setPlayed(final boolean played) {
    dirtyFields.add(Fields.played);
    this.played = played;
  }

  public void setBitrate(final Integer bitrate) {
    dirtyFields.add(Fields.bitrate);
    this.bitrate = bitrate;
  }

  public enum Fields {
    url, buffer, quality, played, bitrate
  }

}
