package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamDevSinkBase {

    // Indicates unique ID. Set by passed ID, database sequence, or identity
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    // column uuid
    protected java.util.UUID uuid;
    // column devid
    protected Integer devid;
    // column name
    protected String name;
    // column volume
    protected Integer volume;

}
