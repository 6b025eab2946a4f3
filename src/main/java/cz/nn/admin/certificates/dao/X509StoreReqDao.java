/*
 * Exposes a single write operation for X509StoreReq records.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509StoreReq;

public interface X509StoreReqDao {

    void insert(X509StoreReq x509StoreReq);
}
