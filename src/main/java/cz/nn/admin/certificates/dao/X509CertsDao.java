/*
 * Looks up, lists and deletes X509Certs records, including all records that share one issuer id.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509Certs;

import java.util.List;

public interface X509CertsDao {
    X509Certs get(Integer id);

    void delete(Integer id);

    List<X509Certs> findByIssuerId(Integer issuerid);

    List<X509Certs> getAll();
}
