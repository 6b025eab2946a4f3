/*
 * Property status record keyed on propid rather than a separate id field; Lombok adds accessors
 * and a toString that lists every field.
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
public class AamPropStatBase {
    /**
     * The identity annotation sits on propid, so the property id itself is the mapper's key.
     */
    @Id(type = IdType.IDENTITY)
    protected Integer propid;
    protected Integer parentid;
    protected Integer parenttype;
    protected Integer audioprofileid;
    protected Integer enable;
    protected Integer mute;
    protected Integer stats;
    protected Integer mcast;
}
