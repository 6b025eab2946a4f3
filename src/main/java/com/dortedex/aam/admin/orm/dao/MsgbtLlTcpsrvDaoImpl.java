/*
 * Implements MsgbtLlTcpsrvDao by passing each call to one relation created with
 * withNonInsertableNulls, using the injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtLlTcpsrv;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class MsgbtLlTcpsrvDaoImpl implements MsgbtLlTcpsrvDao {

    @Autowired
    private DSConf dsConf;

    private Relation<MsgbtLlTcpsrv> relation = new Relation<>(MsgbtLlTcpsrv.class).withNonInsertableNulls();

    @Override
    public List<MsgbtLlTcpsrv> getAll() {
        return relation.loadManyAll(dsConf);
    }

    @Override
    public MsgbtLlTcpsrv getById(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(MsgbtLlTcpsrv msgbtLlTcpsrv) {
        relation.save(dsConf, msgbtLlTcpsrv);
    }
}
