package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Query;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public class AamDevDaoImpl implements AamDevDao {

  private static final String BY_MAC = "where lower(d.stringid) = lower(:mac)";

  private final DSConf dsConf;
  private final Relation<AamDev> relation = new Relation<>(AamDev.class).withAlias("d").withNonInsertableNulls()
      .withJoins(new ToMany<>(AamDevSink.class).withNonInsertableNulls());
  private final Relation<AamDevAll> allRelation = new Relation<>(AamDevAll.class).withAlias("d");

  public AamDevDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public Page<AamDevAll> getDevices(Query query, Pageable pageable) {
    return allRelation.selectPage(dsConf, query, pageable);
  }

  @Override
  public Optional<AamDevAll> getDeviceAll(String mac) {
    return allRelation.selectOneOpt(dsConf, BY_MAC, Map.of("mac", mac));
  }

  @Override
  public List<AamDev> getDevicesAndSinks() {
    return relation.loadMany(dsConf, new SimpleQuery("order by d.id", Map.of()));
  }

  @Override
  public Optional<AamDev> getDevice(String mac) {
    return new Relation<>(AamDev.class).withAlias("d").selectOneOpt(dsConf, BY_MAC, Map.of("mac", mac));
  }

  @Override
  public void updateDevice(AamDev aamDev) {
    new Relation<>(AamDev.class).save(dsConf, aamDev);
  }

  @Override
  public void createDevice(String mac) {
    AamDisDev disDev = new Relation<>(AamDisDev.class).withAlias("d").selectOne(dsConf, BY_MAC, Map.of("mac", mac));
    AamDev aamDev = new AamDev();
    aamDev.setStringid(disDev.getStringid());
    aamDev.setName(disDev.getName());
    aamDev.setType(disDev.getType());
    AamDevSink sink = new AamDevSink();
    sink.setName(disDev.getName());
    aamDev.setDevSinks(List.of(sink));
    relation.save(dsConf, aamDev);
  }

  @Override
  public void deleteDevice(Integer id) {
    relation.deleteOneById(dsConf, id);
  }
}
