/*
 * Result entry for one library delete: library path, absolute path, directory flag and status.
 * Null fields are left out of the JSON.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.AamDeleteFileStatus;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.With;

@Builder
@Data
@With
@RequiredArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LibraryDeleteFileResultJson {

  String libPath;
  String absolutePath;
  /**
   * Forces the JSON key isDirectory; Jackson would otherwise name it directory, after Lombok's
   * isDirectory getter.
   */
  @JsonProperty("isDirectory")
  boolean directory;
  AamDeleteFileStatus status;
}
