/*
 * Read-only mapping: the id is PASSED, so it is never generated here, and only the computer id
 * string is exposed.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * The id of the computer a licence is bound to (table lic_computer_id, row 1), written by the
 * system core.
 */
public class LicComputerId {

    @Id(type = IdType.PASSED)
    protected Integer id;

    protected String computerid;

    public String getComputerid() {
        return computerid;
    }
}
