/*
 * Property-to-source link record holding a UUID beside the integer id, plus volume, enable, mute
 * and priority, read and written through Lombok accessors.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

import java.util.UUID;

@Getter
@Setter
public class AamPropSourceBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected UUID uuid;
    protected Integer propid;
    protected Integer sourceid;
    protected Integer volume;
    protected Integer enable;
    protected Integer mute;
    protected Integer priority;
}
