/*
 * Declares a single lookup of an X509StoreReqResult record by its integer id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.X509StoreReqResult;

public interface X509StoreReqResultDao {

	X509StoreReqResult get(Integer id);
}
