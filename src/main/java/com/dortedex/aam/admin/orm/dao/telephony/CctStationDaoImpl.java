/*
 * Finds, saves and deletes stations through one mapper relation on the injected data-source
 * configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctStations;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class CctStationDaoImpl implements CctStationDao {

    private final DSConf dsConf;
    private final Relation<CctStations> relation = new Relation<>(CctStations.class);

    public CctStationDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public CctStations findByUserId(Integer userId) {
        // The lookup is by the userid column, and NeedOneUtil.getJustOne reduces the matches to
        // one row.
        return NeedOneUtil.getJustOne(relation.loadManyByFields(dsConf, Map.of("userid", userId)), CctStations.class);
    }

    @Override
    public void saveCctStation(CctStations cctStation) {
        relation.save(dsConf, cctStation);
    }

    @Override
    public void delete(Integer id) {
        // The id is the station's own primary key, not the user id.
        relation.deleteOneById(dsConf, id);
    }
}
