/*
 * Read-only mapping of a db_itf_instances row: there are no setters, so this class only reads the
 * id and name of each node.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A node of the system (table db_itf_instances), registered by the system core.
 */
public class DbItfInstances {

    @Id(type = IdType.IDENTITY)
    protected Integer id;

    protected String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
