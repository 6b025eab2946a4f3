/*
 * Declares saving and deleting a single NetAddrRange.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetAddrRange;

public interface NetAddrRangeDao {

    void save(NetAddrRange netAddrRange);

    void delete(NetAddrRange netAddrRange);
}
