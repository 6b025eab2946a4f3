/*
 * Links a property to a category: the mapper fills aamProp from propid and aamCategory from
 * categoryid, each matched against the target's id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropCategoryBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamPropCategory extends AamPropCategoryBase {

    @Assoc(fkHere = "propid=id")
    private AamProp aamProp;

    @Assoc(fkHere = "categoryid=id")
    private AamCategory aamCategory;
}
