/*
 * Describes a URL item of a library (its item id, stream address and title) as a Lombok
 * getter/setter bean.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class LibraryUrlItemJson {

  @Schema(example = "12", description = "Id of library item") private Integer libItemId;

  @Schema(example = "http://radio.example.com/stream.mp3", description = "Address of stream") private String url;

  @Schema(example = "Radio", description = "Title") private String title;

}
