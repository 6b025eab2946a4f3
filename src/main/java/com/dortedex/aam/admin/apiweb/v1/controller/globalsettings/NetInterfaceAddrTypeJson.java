/*
 * Describes one network interface address type with a numeric id, a display name, an implicit flag
 * and the enum value it maps to. The implicit flag is a primitive boolean, so it is false when
 * absent, while the other fields stay null. The annotated constructor lets Jackson build the
 * object from its four keys in the listed order.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import java.beans.ConstructorProperties;

public class NetInterfaceAddrTypeJson {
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

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setImplicit(final boolean implicit) {
        this.implicit = implicit;
    }

    public void setType(final NetEInterfaceAddrType type) {
        this.type = type;
    }

    public NetInterfaceAddrTypeJson() {
    }

    @ConstructorProperties({"id", "name", "implicit", "type"})
    public NetInterfaceAddrTypeJson(final Integer id, final String name, final boolean implicit, final NetEInterfaceAddrType type) {
        this.id = id;
        this.name = name;
        this.implicit = implicit;
        this.type = type;
    }

    private Integer id;
    private String name;
    private boolean implicit;
    private NetEInterfaceAddrType type;
}
