package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.UUID;

/**
 * Lombok generates accessors and a toString over every field; boxed Integers print null when
 * unset.
 */
@Getter
@Setter
@ToString
public class AamPropBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected UUID uuid;
    protected Integer objectid;
    protected Integer objecttype;
    protected Integer stats;
    protected Integer enable;
    protected Integer mute;
    protected Integer mcast;
    protected Integer audioprofileid;
}
