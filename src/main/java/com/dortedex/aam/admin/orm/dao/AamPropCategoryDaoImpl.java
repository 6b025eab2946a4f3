/*
 * Saves prop categories through one static Relation, aliased api and configured with
 * withNonInsertableNulls and withNonUpdatableNulls, over the constructor-supplied DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropCategory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamPropCategoryDaoImpl implements AamPropCategoryDao {

    private final DSConf dsConf;
    private static Relation<AamPropCategory> RELATION = new Relation<>(AamPropCategory.class)
            .withAlias("api")
            .withNonInsertableNulls()
            .withNonUpdatableNulls();

    public AamPropCategoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamPropCategory save(AamPropCategory aamPropCategory) {
        RELATION.save(dsConf, aamPropCategory);
        // Returns the same instance it was given, after save has run.
        return aamPropCategory;
    }
}
