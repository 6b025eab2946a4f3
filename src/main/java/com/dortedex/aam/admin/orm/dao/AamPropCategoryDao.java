/*
 * Declares saving a prop category, returning the saved object.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropCategory;

public interface AamPropCategoryDao {
    AamPropCategory save(AamPropCategory aamPropCategory);
}
