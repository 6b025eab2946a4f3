/*
 * Extends the maintenance row with the AamDevSink that the mapper joins from this row's int1
 * column to the sink's id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamMaintenanceBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamMaintenance extends AamMaintenanceBase {

    @Assoc(fkHere = "int1=id")
    private AamDevSink aamDevSink;
}
