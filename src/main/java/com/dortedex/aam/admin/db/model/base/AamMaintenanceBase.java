/*
 * Holds one row of a maintenance table with a command, a state and two integer arguments. remove
 * is a primitive boolean, so it defaults to false and Lombok names its getter isRemove().
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamMaintenanceBase {

    // Indicates unique ID. Set by passed ID, database sequence, or identity
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    // column command
    protected Integer command;
    // column state
    protected Integer state;
    // column remove
    protected boolean remove;
    // column int1
    protected Integer int1;
    // column int2
    protected Integer int2;

}
