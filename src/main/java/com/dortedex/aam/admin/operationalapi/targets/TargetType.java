/*
 * Target kinds, each holding the four-character prefix that starts a target id, such as
 * "zon_1256".
 */
package com.dortedex.aam.admin.operationalapi.targets;

public enum TargetType {
    ZONE("zon_"),
    DEVICE("dev_"),
    SITE("sit_");

    private final String prefix;
    TargetType(String prefix) {
        this.prefix = prefix;
    }
    public String getPrexix(){return this.prefix;}
}
