/*
 * Loads an X509MasterPublicKey record by its integer id.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509MasterPublicKey;

public interface X509MasterPublicKeyDao {
    X509MasterPublicKey get(int id);
}
