/*
 * Loads an X509StoreReqResult record by its Integer id.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509StoreReqResult;

public interface X509StoreReqResultDao {
    X509StoreReqResult get(Integer id);
}
