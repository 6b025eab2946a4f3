/*
 * Holds one row of a category table, with site, name, type and priority columns as nullable
 * wrappers. Lombok generates the accessors, and the mapper fills id from an identity column.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamCategoryBase {

    // Indicates unique ID. Set by passed ID, database sequence, or identity
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    // column siteid
    protected Integer siteid;
    // column name
    protected String name;
    // column type
    protected Integer type;
    // column priority
    protected Integer priority;

}
