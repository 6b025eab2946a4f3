/*
 * Per-category property statistic row whose AamCategory is filled by the mapper from this row's
 * categoryid, matched against the category id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropCategoryStatBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPropCategoryStat extends AamPropCategoryStatBase {

    @Assoc(fkHere = "categoryid=id")
    private AamCategory aamCategory;
}
