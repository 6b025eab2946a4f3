/*
 * Read-only mapping of a node's interface. Only the name is exposed, and NetInterfaceAddr reaches
 * this row through its interfaceid.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A network interface of a node (table net_interface), registered by the system core.
 */
public class NetInterface {

    @Id(type = IdType.IDENTITY)
    protected Integer id;

    protected Integer nodeid;

    protected String name;

    public String getName() {
        return name;
    }
}
