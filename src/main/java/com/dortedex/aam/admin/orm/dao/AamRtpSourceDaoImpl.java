/*
 * Reads destinations through one joined relation filtered by a subquery over sinks, and writes
 * them through two plain relations. The source is saved first so that its id can become the sink's
 * propid. All reads go through load, which adds ordering by source id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamRtpSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSourcePt;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamRtpSourceDaoImpl implements AamRtpSourceDao {

  /**
   * Open prefix of the subquery for source ids that sinks reference; each caller adds its own join
   * or condition and the closing parenthesis, e.g. getRtpDestinations adds only ")".
   */
  private static final String DESTINATIONS = "where r.id in (select s.propid from aam_dev_sink s";

  private final DSConf dsConf;
  /**
   * Read relation aliased r, because the subquery prefix and the ordering refer to r.id.
   */
  private final Relation<AamRtpSource> relation = new Relation<>(AamRtpSource.class).withAlias("r").withJoins(
      new ToOne<>(AamDevSink.class).withJoins(new ToMany<>(AamZoneSink.class).withJoins(new ToOnePrim<>(AamZone.class))),
      new ToMany<>(AamRtpSourcePt.class));
  /**
   * Kept separate from the read relation so that saving never writes through the sink or zone
   * joins.
   */
  private final Relation<AamRtpSource> saveRelation = new Relation<>(AamRtpSource.class)
      .withJoins(new ToMany<>(AamRtpSourcePt.class).withDeleteOrphan());
  private final Relation<AamDevSink> sinkRelation = new Relation<>(AamDevSink.class).withNonInsertableNulls();

  public AamRtpSourceDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public List<AamRtpSource> getRtpDestinations() {
    return load(DESTINATIONS + ")", Map.of());
  }

  @Override
  public List<AamRtpSource> getRtpDestinationsInZone(int zoneId) {
    return load(DESTINATIONS + " join aam_zone_sink zs on zs.sinkid = s.id where zs.zoneid = :zoneId)", Map.of("zoneId", zoneId));
  }

  @Override
  public AamRtpSource getRtpDestination(int sinkId) {
    return load(DESTINATIONS + " where s.id = :sinkId)", Map.of("sinkId", sinkId)).stream().findFirst()
        .orElseThrow(() -> new NoRecordException("No RTP destination " + sinkId));
  }

  @Override
  public void save(AamRtpSource aamRtpSource) {
    saveRelation.save(dsConf, aamRtpSource);
    // The source id is known only after the save above, so the sink's propid is set here, before
    // the sink is written.
    aamRtpSource.getAamDevSink().setPropid(aamRtpSource.getId());
    sinkRelation.save(dsConf, aamRtpSource.getAamDevSink());
  }

  @Override
  public void delete(AamRtpSource aamRtpSource) {
    // The sink, which points at the source through propid, is removed before the source.
    sinkRelation.deleteOneById(dsConf, aamRtpSource.getAamDevSink().getId());
    saveRelation.deleteOneById(dsConf, aamRtpSource.getId());
  }

  private List<AamRtpSource> load(String where, Map<String, ?> params) {
    return relation.loadMany(dsConf, new SimpleQuery(where + " order by r.id", params));
  }
}
