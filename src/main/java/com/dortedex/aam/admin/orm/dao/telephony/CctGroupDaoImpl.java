/*
 * Finds CCT groups by name and saves them through one mapper relation on the injected data-source
 * configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctGroups;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class CctGroupDaoImpl implements CctGroupDao {

    private final DSConf dsConf;
    private final Relation<CctGroups> relation = new Relation<>(CctGroups.class);

    public CctGroupDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<CctGroups> findCctGroupByName(String name) {
        // All rows with the name are loaded, and NeedOneUtil.getOneOpt then narrows that list to
        // an Optional. A null name fails in Map.of.
        return NeedOneUtil.getOneOpt(relation.loadManyByFields(dsConf, Map.of("name", name)), CctGroups.class);
    }

    @Override
    public void saveCctGroup(CctGroups cctGroup) {
        relation.save(dsConf, cctGroup);
    }
}
