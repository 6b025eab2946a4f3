/*
 * Saves and lists NetIpPortStat rows through a relation aliased ip, and empties the table with a
 * raw SQL command.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.NetIpPortStat;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NetIpPortStatDaoImpl implements NetIpPortStatDao {

    private final DSConf dsConf;
    Relation<NetIpPortStat> relation = new Relation<>(NetIpPortStat.class).withAlias("ip");

    public NetIpPortStatDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(NetIpPortStat netIpPortStat) {
        relation.save(dsConf, netIpPortStat);
    }

    @Override
    public List<NetIpPortStat> getIpPortStats() {
        // The fragment holds only an ordering, so every row is returned, sorted by id through the
        // ip alias.
        return relation.selectMany(dsConf, "order by ip.id");
    }

    @Override
    public void truncate() {
        // TRUNCATE with CASCADE also empties tables that reference net_ip_port_stat by foreign
        // key, not just this one.
        RsCommand.execute(dsConf, "truncate net_ip_port_stat cascade");
    }
}
