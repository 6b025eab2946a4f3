/*
 * Request body naming library paths to delete. Each entry, file or folder, is taken relative to
 * the library root.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class LibraryDeleteFilesJson {

  @Schema(example = "[\"ads/spot.mp3\", \"old\"]", description = "Files and folders, relative to the library root")
  private List<String> libPaths;

}
