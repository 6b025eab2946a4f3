/*
 * Search request: a case-insensitive text query over item path, title, artist and album,
 * optionally limited to one folder under the library root.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class LibrarySearchJson {

  @Schema(example = "spot", description = "Text contained (any letter case) in path, title, artist or album")
  private String query;

  @Schema(example = "ads", description = "Folder, relative to the library root, to search under")
  private String path;

}
