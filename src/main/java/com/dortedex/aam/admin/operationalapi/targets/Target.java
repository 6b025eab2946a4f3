/*
 * Holder that findTarget fills for one resolved id: type tells which of zone, site or sink is set,
 * and tableId is the number after the prefix. The constants are the type strings written into
 * Targets.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamZone;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Target {
    public final static String typePhysicalZone = "physicalZone";
    public final static String typeDestination = "destination";
    public final static String typeSite = "site";
    public final static String typeDevice = "device";

    TargetType type;
    Integer tableId;
    AamZone zone;
    AamSite site;
    AamDevSink sink;
}
