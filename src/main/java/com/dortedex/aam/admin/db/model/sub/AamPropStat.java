/*
 * Property statistic row that also carries its per-category statistics: the rows whose propid
 * equals this row's propid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropStatBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPropStat extends AamPropStatBase {

    @Assoc(fkThere = "propid=propid")
    private List<AamPropCategoryStat> aamPropCategoryStats;
}
