/*
 * Reads and writes licence rows and the single computer-id row through two mapper relations that
 * share the injected data-source configuration. The licence relation carries the alias its
 * ordering query needs and does not insert null columns.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.LicComputerId;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;

import cz.nn.netspeaker.common.gen.enums.LicEState;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class LicenseDaoImpl implements LicenseDao {

    private final DSConf dsConf;
    /**
     * getBest's SQL names columns as "l.state" and "l.id", so it depends on this alias.
     */
    private final Relation<LicSourcesInstalled> relation = new Relation<>(LicSourcesInstalled.class)
        .withAlias("l").withNonInsertableNulls();
    private final Relation<LicComputerId> computerIdRelation = new Relation<>(LicComputerId.class);

    public LicenseDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(LicSourcesInstalled licSourcesInstalled) {
        relation.save(dsConf, licSourcesInstalled);
    }

    @Override
    public Optional<LicSourcesInstalled> get(int id) {
        return relation.loadOneByIdOpt(dsConf, id);
    }

    @Override
    public Optional<LicSourcesInstalled> getBest() {
        // The boolean "state = valid" sorts true first, and id breaks ties from highest down. For
        // example, with id 3 VALID and id 5 in another state the result is id 3, and with no VALID
        // row it is id 5. With no rows at all it is empty.
        return relation.selectOneOpt(dsConf, "order by l.state = :valid desc, l.id desc limit 1",
            Map.of("valid", LicEState.VALID.getCode()));
    }

    @Override
    public Optional<String> getComputerId() {
        // The computer id lives in the row with id 1, and only that row is read.
        return computerIdRelation.loadOneByIdOpt(dsConf, 1).map(LicComputerId::getComputerid);
    }
}
