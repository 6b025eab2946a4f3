/*
 * Loads a net web proxy record by id or as a single record, and saves one.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.NetWebProxy;

public interface NetWebProxyDao {

    NetWebProxy get(int id);
    NetWebProxy getOne();
    void update(NetWebProxy netWebProxy);

}
