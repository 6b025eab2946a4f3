package com.dortedex.aam.admin.service.telephony;

import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON model for a logical address type.
 */
public class NetInterfaceAddrTypeJson {

    @Schema(example = "1", description = "ID of the address type.")
    private final Integer id;

    @Schema(example = "Streaming interface", description = "Unique name of the address type.")
    private final String name;

    @Schema(description = "True when the type is assigned implicitly.")
    private final boolean implicit;

    private final NetEInterfaceAddrType type;

    public NetInterfaceAddrTypeJson(final Integer id, final String name, final boolean implicit, final NetEInterfaceAddrType type) {
        this.id = id;
        this.name = name;
        this.implicit = implicit;
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isImplicit() {
        return implicit;
    }

    public NetEInterfaceAddrType getType() {
        return type;
    }
}
