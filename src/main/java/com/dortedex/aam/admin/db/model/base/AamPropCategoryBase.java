/*
 * Mutable holder for one property-category row with an identity-typed id and Integer enable, mute
 * and volume settings, all reached through Lombok getters and setters.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamPropCategoryBase {
    /**
     * Being an Integer, id is null on a new instance until it is set.
     */
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer propid;
    protected Integer categoryid;
    protected Integer enable;
    protected Integer mute;
    protected Integer minvolume;
    protected Integer maxvolume;
    protected Integer volume;
    protected Integer defvolume;
}
