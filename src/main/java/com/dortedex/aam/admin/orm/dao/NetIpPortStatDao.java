/*
 * Declares saving, listing and emptying of NetIpPortStat records.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetIpPortStat;

import java.util.List;

public interface NetIpPortStatDao {

    void save(NetIpPortStat netIpPortStat);

    List<NetIpPortStat> getIpPortStats();

    void truncate();
}
