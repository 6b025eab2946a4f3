/*
 * Loads an X509PublicKeys record by its integer id.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.X509PublicKeys;

public interface X509PublicKeysDao {

    X509PublicKeys get(int id);
}
