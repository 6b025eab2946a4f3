/*
 * Keeps two relations over the router table. The plain one reads by name and saves the router row
 * alone, and the joined one also writes the router's properties.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctProperties;
import com.dortedex.aam.admin.db.model.sub.CctRouters;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class CctRouterDaoImpl implements CctRouterDao {

    private final DSConf dsConf;
    /**
     * Used for the name lookup and for plain saves, which leave cct_properties untouched.
     */
    private final Relation<CctRouters> relation = new Relation<>(CctRouters.class);
    /**
     * ToOnePrim joins CctProperties, so a save through this relation covers the properties too.
     */
    private final Relation<CctRouters> withProperties = new Relation<>(CctRouters.class).withJoins(new ToOnePrim<>(CctProperties.class));

    public CctRouterDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<CctRouters> findCctRoutersByName(String name) {
        // Rows matching the name are narrowed to an Optional by NeedOneUtil.getOneOpt. A null name
        // fails in Map.of.
        return NeedOneUtil.getOneOpt(relation.loadManyByFields(dsConf, Map.of("name", name)), CctRouters.class);
    }

    @Override
    public void saveCctRouters(CctRouters cctRouters) {
        relation.save(dsConf, cctRouters);
    }

    @Override
    public void saveCctRoutersWithProperties(CctRouters cctRouters) {
        withProperties.save(dsConf, cctRouters);
    }
}
