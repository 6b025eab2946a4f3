/*
 * Implements the scheduler-time contract with one mapper relation over DbItfSchedulerTimes. Every
 * call passes the injected data-source configuration, and the class holds no other state.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerTimes;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class DbItfSchedulerTimesDaoImpl implements DbItfSchedulerTimesDao {

  private final DSConf dsConf;
  private final Relation<DbItfSchedulerTimes> relation = new Relation<>(DbItfSchedulerTimes.class);

  public DbItfSchedulerTimesDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public void save(DbItfSchedulerTimes dbItfSchedulerTimes) {
    relation.save(dsConf, dbItfSchedulerTimes);
  }

  @Override
  public List<DbItfSchedulerTimes> loadBySchedId(Integer schedulerId) {
    // The interface's "order they were saved" rests on ordering by id. Map.of rejects null values,
    // so a null scheduler id throws NullPointerException before any query runs.
    return relation.loadMany(dsConf, new SimpleQuery("where schedulerid = :schedulerId order by id", Map.of("schedulerId", schedulerId)));
  }

  @Override
  public void deleteBySchedulerId(Integer schedulerId) {
    // The key is the column name. A null id fails in Map.of here too.
    relation.deleteManyByFields(dsConf, Map.of("schedulerid", schedulerId));
  }
}
