/*
 * Persists maintenance records through one Relation field, built once with withNonInsertableNulls
 * and shared by every method over the constructor-supplied DSConf. create and update both go
 * through save, and getOne picks the newest matching record by id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamMaintenance;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AamMaintenanceDaoImpl implements AamMaintenanceDao{
    private static final Logger log = LoggerFactory.getLogger(AamMaintenanceDaoImpl.class);

    private final DSConf dsConf;
    private Relation<AamMaintenance> relation = new Relation<>(AamMaintenance.class).withNonInsertableNulls();

    public AamMaintenanceDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc){
        this.dsConf = dsConf;
    }

    @Override
    public List<AamMaintenance> getAll(){
        // An empty condition string selects every row.
        List<AamMaintenance> aamMaintenanceList = relation.selectMany(dsConf, "");
        return aamMaintenanceList;
    }

    @Override
    public AamMaintenance getOne(int sinkId) {
        // Rows come back ordered by id ascending, so the last element has the highest id; e.g.
        // matches with ids 4, 9 and 12 return 12, and no match returns null.
        List<AamMaintenance> aamMaintenanceList = relation.selectMany(dsConf, "where command=:command and int1=:sinkId order by id",
                Map.of("command", 13,
                       "sinkId", sinkId));
        if(aamMaintenanceList.isEmpty())
            return null;
        else
            return aamMaintenanceList.get(aamMaintenanceList.size()-1);
    }

    @Override
    public void create(AamMaintenance aamMaintenance){
        relation.save(dsConf, aamMaintenance);
        log.debug("AAM_MAINTENANCE record inserted");
    }

    @Override
    public AamMaintenance getById(int id) {
        AamMaintenance aamMaintenance = relation.loadOneById(dsConf, id);
        return aamMaintenance;
    }

    @Override
    public void update(AamMaintenance aamMaintenance){
        relation.save(dsConf, aamMaintenance);
    }

    @Override
    public void delete(int id){
        relation.deleteOneById(dsConf, id);
    }
}
