/*
 * Represents one library entry (a file, a folder or a URL item) in JSON, with its tag metadata and
 * status. Lombok makes the accessors, and two fields carry Jackson annotations that change how
 * they are named or read.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.AamResultStatus;
import com.dortedex.aam.admin.enums.AamResultStatusDeserializer;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A file or folder of a library, or a URL item. Folders and files without an item have no id.
 */
@Getter @Setter public class LibraryItemJson {

  @Schema(example = "12", description = "Id of library item") private Integer id;

  @Schema(example = "1", description = "Id of library") private Integer libraryId;

  @Schema(example = "spot.mp3", description = "File or folder name") private String name;

  @Schema(example = "ads/spot.mp3", description = "Path relative to the library root, or the address of a URL item")
  private String path;

  @Schema(example = "false", description = "Folder") @JsonProperty("isDirectory") private boolean directory;

  @Schema(example = "false", description = "URL item") private boolean url;

  /**
   * It is a boxed Double, so it can be null when no duration is known.
   */
  @Schema(example = "35613.0", description = "Duration in milliseconds") private Double duration;

  @Schema(example = "artist1", description = "Artist") private String artist;

  @Schema(example = "title1", description = "Title") private String title;

  @Schema(example = "album1", description = "Album") private String album;

  /**
   * AamResultStatusDeserializer reads this value instead of Jackson's default enum lookup.
   */
  @Schema(example = "OK", description = "Status of the library item") @JsonDeserialize(
      using = AamResultStatusDeserializer.class) private AamResultStatus status;

}
