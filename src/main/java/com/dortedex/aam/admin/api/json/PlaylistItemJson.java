/*
 * Represents one playlist entry: the relation id, file metadata such as path, duration, artist,
 * title and album, the library file id and a status. Most metadata is documented as read only.
 * Even so, every property has a setter that records the field in a dirty set, so isDirtyField
 * shows which ones arrived in a request or were filled in by code. Status is read through a custom
 * deserializer.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.AamResultStatus;
import com.dortedex.aam.admin.enums.AamResultStatusDeserializer;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

import lombok.Getter;

@Getter public class PlaylistItemJson {

  /**
   * Identifies the link between playlist and file, not the file itself; fileId holds the library
   * file's id.
   */
  @Schema(example = "2", description = "Id of relation between playlist and file") private Integer id;

  /**
   * Primitive, so false until set; the dirty flag tells whether a false value was actually
   * supplied.
   */
  @Schema(example = "true", description = "Read only URL") private boolean url;

  @Schema(example = "/part1/part2", description = "Read only path") private String path;

  @Schema(example = "123.0", description = "Read only duration in seconds") private Double duration;

  @Schema(example = "artist1", description = "Read only artist") private String artist;

  @Schema(example = "title1", description = "Read only title") private String title;

  @Schema(example = "album1", description = "Read only album") private String album;

  @Schema(example = "1", description = "Id of file as stored in library") private Integer fileId;

  /**
   * Only reading uses AamResultStatusDeserializer. The annotation leaves writing to Jackson's
   * normal handling of the enum type.
   */
  @Schema(example = "OK", description = "Status of the library item") @JsonDeserialize(
      using = AamResultStatusDeserializer.class) private AamResultStatus status;

  @JsonIgnore private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

  @JsonIgnore public boolean isDirtyField(Fields field) {
    return dirtyFields.contains(field);
  }

  /**
   * All setters follow this pattern: add the constant first, then assign, so a null value still
   * counts as supplied.
   */
  public void setId(final Integer id) {
    this.dirtyFields.add(Fields.id);
    this.id = id;
  }

  public void setUrl(final boolean url) {
    this.dirtyFields.add(Fields.url);
    this.url = url;
  }

  public void setPath(final String path) {
    this.dirtyFields.add(Fields.path);
    this.path = path;
  }

  public void setDuration(final Double duration) {
    this.dirtyFields.add(Fields.duration);
    this.duration = duration;
  }

  public void setArtist(final String artist) {
    this.dirtyFields.add(Fields.artist);
    this.artist = artist;
  }

  public void setTitle(final String title) {
    this.dirtyFields.add(Fields.title);
    this.title = title;
  }

  public void setAlbum(final String album) {
    this.dirtyFields.add(Fields.album);
    this.album = album;
  }

  public void setFileId(final Integer fileId) {
    this.dirtyFields.add(Fields.fileId);
    this.fileId = fileId;
  }

  public void setStatus(final AamResultStatus status) {
    this.dirtyFields.add(Fields.status);
    this.status = status;
  }

  /**
   * Constant names match the property names one to one, and each setter adds only its own
   * constant.
   */
  public enum Fields {
    id, url, path, duration, artist, title, album, fileId, status
  }

}
