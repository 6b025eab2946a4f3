/*
 * Reads and writes SIP server rows through one mapper relation whose primary key is the virtual
 * address.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackCfg;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class SipStackCfgDaoImpl implements SipStackCfgDao {

    private final DSConf dsConf;
    // Null columns are left to their defaults on insert (state is the system core's).
    private final Relation<SipStackCfg> relation = new Relation<>(SipStackCfg.class).withNonInsertableNulls();

    public SipStackCfgDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SipStackCfg load(Integer virtaddr) {
        // The virtual address is passed as the primary key.
        return relation.loadOneById(dsConf, virtaddr);
    }

    @Override
    public List<SipStackCfg> loadAll() {
        // The query has no placeholders, so the parameter map is empty.
        return relation.loadMany(dsConf, new SimpleQuery("order by id", Map.of()));
    }

    @Override
    public void save(SipStackCfg sipStackCfg) {
        relation.save(dsConf, sipStackCfg);
    }

    @Override
    public void delete(Integer virtaddr) {
        // Deletes by virtual address, the same key load uses.
        relation.deleteOneById(dsConf, virtaddr);
    }
}
