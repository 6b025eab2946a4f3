/*
 * Carries the same property-category fields as AamPropCategoryBase, plus an upcounter, with
 * Lombok-generated getters and setters and an identity-typed id.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamPropCategoryStatBase {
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
    /**
     * upcounter is the only field this class adds over AamPropCategoryBase, and like the others it
     * is a nullable Integer.
     */
    protected Integer upcounter;
}
