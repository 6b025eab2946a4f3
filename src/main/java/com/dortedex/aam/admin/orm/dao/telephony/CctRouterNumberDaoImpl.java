/*
 * Reads and saves router numbers through one mapper relation on the injected data-source
 * configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.netspeaker.common.gen.enums.CcEDestType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class CctRouterNumberDaoImpl implements CctRouterNumberDao {

    private final DSConf dsConf;
    private final Relation<CctRoutersNumber> relation = new Relation<>(CctRoutersNumber.class);

    public CctRouterNumberDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public CctRoutersNumber findByUserId(Integer userId) {
        // Only rows whose destination type is the USER code and whose destination id is the user
        // are loaded. NeedOneUtil.getJustOne then reduces those matches to the single row
        // returned. A null user id fails in Map.of.
        return NeedOneUtil.getJustOne(relation.loadManyByFields(dsConf,
                Map.of("destType", CcEDestType.USER.getCode(), "destId", userId)), CctRoutersNumber.class);
    }

    @Override
    public void saveCctRouterNumber(CctRoutersNumber cctRoutersNumber) {
        relation.save(dsConf, cctRoutersNumber);
    }
}
