/*
 * Carries the id and name of one content zone for a pick-list, as a plain mutable bean that
 * Jackson reads and writes through its getters and setters; both fields are null until set.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A content zone in a pick-list.
 */
public class ZoneShortInfoJson {

    @Schema(example = "3", description = "Id of the zone")
    private Integer id;

    @Schema(example = "Lobby", description = "Name of the zone")
    private String name;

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
}
