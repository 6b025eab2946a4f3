package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfInstances;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class DbItfInstancesDaoImpl implements DbItfInstancesDao {

    private final DSConf dsConf;
    private final Relation<DbItfInstances> relation = new Relation<>(DbItfInstances.class);

    public DbItfInstancesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<DbItfInstances> getAll() {
        return relation.loadMany(dsConf, new SimpleQuery("order by id", Map.of()));
    }
}
