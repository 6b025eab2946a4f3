/*
 * Serves sink rows from aam_dev_sink by relations and plain SQL. Single-sink reads build a
 * relation without joins, or joined to the device, on each call. The device listing uses the
 * prepared relation with statistics, zones and maintenance. The default device id and the volume
 * update run direct SQL, through the JdbcTemplate and RsCommand.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AamDevSinkDaoImpl implements AamDevSinkDao {

  private final DSConf dsConf;
  private final NamedParameterJdbcTemplate jdbc;
  /**
   * Used by getAamDevSinks: each sink's statistics row, its zone memberships each with its zone,
   * and its maintenance commands.
   */
  private final Relation<AamDevSink> relation = new Relation<>(AamDevSink.class).withJoins(
      new ToOne<>(AamDevSinkStat.class),
      new ToMany<>(AamZoneSink.class).withJoins(new ToOnePrim<>(AamZone.class)),
      new ToMany<>(AamMaintenance.class));

  public AamDevSinkDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
    this.dsConf = dsConf;
    this.jdbc = jdbc;
  }

  @Override
  public AamDevSink getAamDevSink(int id) {
    // Join-free load, so only the sink row is read.
    return new Relation<>(AamDevSink.class).loadOneById(dsConf, id);
  }

  @Override
  public AamDevSink getAamDevSinkWithDev(int id) {
    // A missing sink becomes null here rather than an exception.
    return new Relation<>(AamDevSink.class).withJoins(new ToOne<>(AamDev.class)).loadOneByIdOpt(dsConf, id).orElse(null);
  }

  @Override
  public Integer getDefaultDevId() {
    // Takes the smallest devid among sinks whose propid is an aam_rtp_source id. Coalesce turns a
    // null minimum (no such sink, or only null devids) into 0.
    return jdbc.queryForObject("select coalesce(min(s.devid), 0) from aam_dev_sink s join aam_rtp_source r on r.id = s.propid",
        Map.of(), Integer.class);
  }

  @Override
  public List<AamDevSink> getAamDevSinks(List<Integer> devIds) {
    // An empty list returns at once, which keeps an empty IN list out of the SQL.
    if (devIds.isEmpty()) {
      return List.of();
    }
    return relation.loadMany(dsConf, new SimpleQuery("where devid in (:devIds) order by id", Map.of("devIds", devIds)));
  }

  @Override
  public void updateVolume(int devId, List<Integer> sinkIds, int volume) {
    // Copied into a HashMap because sinkIds may be null and Map.of rejects null values.
    Map<String, Object> params = new HashMap<>(Map.of("devId", devId, "volume", volume));
    params.put("sinkIds", sinkIds);
    // Null sinkIds drops the id filter. For example, devId 3 with sinkIds null and volume 70 sets
    // every sink of device 3 to 70.
    RsCommand.execute(dsConf, "update aam_dev_sink set volume = :volume where devid = :devId"
        + (sinkIds == null ? "" : " and id in (:sinkIds)"), params);
  }
}
