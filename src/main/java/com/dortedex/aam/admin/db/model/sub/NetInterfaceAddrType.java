/*
 * Adds nothing to the generated base except the type key, so a caller can find the row for one
 * NetEInterfaceAddrType code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.NetInterfaceAddrTypeBase;

/**
 * A logical address type (table net_interface_addr_type), one row per NetEInterfaceAddrType code.
 */
public class NetInterfaceAddrType extends NetInterfaceAddrTypeBase {

    /**
     * Field names, the keys of Relation.loadManyByFields.
     */
    public interface Fields {
        String type = "type";
    }
}
