/*
 * Carries the summary of one source for a pick-list: id, name, type, optional category and enabled
 * flag. It is a plain mutable bean that Jackson reads and writes through its getters and setters,
 * and Swagger documents it through the field schemas.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.fasterxml.jackson.annotation.JsonProperty;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A source in a pick-list.
 */
public class SourceShortJson {

    @Schema(example = "7", description = "Id of the source")
    private Integer id;

    @Schema(example = "Spots", description = "Name of the source")
    private String name;

    @Schema(example = "PLAYLIST", description = "Type of the source")
    private NetspkEAamSourceType type;

    @Schema(example = "ADVERTISEMENT", description = "Category of the source; null when it has none")
    private NetspkEAamSourceCategory category;

    /**
     * Jackson would name the key enabled after getEnabled and setEnabled; the annotation makes it
     * isEnabled for both input and output. It is a boxed Boolean, so an unset flag is null rather
     * than false.
     */
    @Schema(example = "true", description = "Source is enabled")
    @JsonProperty("isEnabled")
    private Boolean enabled;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NetspkEAamSourceType getType() {
        return type;
    }

    public void setType(NetspkEAamSourceType type) {
        this.type = type;
    }

    public NetspkEAamSourceCategory getCategory() {
        return category;
    }

    public void setCategory(NetspkEAamSourceCategory category) {
        this.category = category;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
