/*
 * Saves CCT properties through one mapper relation on the injected data-source configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctProperties;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Repository;

@Repository
public class CctPropertiesDaoImpl implements CctPropertiesDao {

    private final DSConf dsConf;
    private final Relation<CctProperties> relation = new Relation<>(CctProperties.class);

    public CctPropertiesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void saveCctProperties(CctProperties cctProperties) {
        relation.save(dsConf, cctProperties);
    }
}
