/*
 * Carries a library's id, name, audio category, root folder on disk and deletion-sync flag, as a
 * Lombok bean for the JSON API.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class LibraryJson {

  @Schema(example = "1", description = "Read only id of library") private Integer id;

  @Schema(example = "Music", description = "Name of library") private String name;

  @Schema(example = "MUSIC", description = "Category of the library's audio") private NetspkEAamSourceCategory category;

  /**
   * This is an absolute path on the server, unlike the root-relative paths of library items.
   */
  @Schema(example = "/var/lib/aam/libraries/music", description = "Root folder of library on the server's disk")
  private String rootPath;

  /**
   * It is a boxed Boolean, so a body may leave it null.
   */
  @Schema(example = "true", description = "A file deleted on disk deletes its item (otherwise the item is marked PATH_NOT_FOUND)")
  private Boolean syncDel;

}
