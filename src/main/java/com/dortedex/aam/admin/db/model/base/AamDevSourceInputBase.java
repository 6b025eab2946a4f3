/*
 * Holds one row of a source-input table: type, gain, and the micpower and bridge flags. Lombok
 * generates getters, setters and a toString, and the id comes from an identity column.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamDevSourceInputBase {

    // Indicates unique ID. Set by passed ID, database sequence, or identity
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    // column type
    protected Integer type;
    // column gain
    protected Integer gain;
    // column micpower
    protected Boolean micpower;
    // column bridge
    protected Boolean bridge;

}
