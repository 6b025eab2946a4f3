/*
 * Reads and writes managed devices through relations over aam_dev, plus the aam_dev_all view, and
 * builds new devices from discovered-device rows. MAC lookups share BY_MAC and SIP mic lookups
 * share SIP_MIC, both written against alias d, so every relation running them is aliased d.
 * Listing and paging read the view. Sink-aware reads, creation and deletion use the relation
 * joined to sinks. SIP mic reads use the relation joined to the SIP stack user, its registrar and
 * the controls. Single-row reads and saves build a fresh join-free relation each call.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;
import com.dortedex.aam.admin.db.model.sub.AamDevControl;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Query;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

@Repository
public class AamDevDaoImpl implements AamDevDao {

  /**
   * Lower-casing both sides makes the match ignore letter case, so AA:BB matches aa:bb.
   */
  private static final String BY_MAC = "where lower(d.stringid) = lower(:mac)";
  /**
   * SIP mic queries extend this with " and ..." or an order by, and always bind type to the
   * SIP_MIC code.
   */
  private static final String SIP_MIC = "where d.type = :type";

  private final DSConf dsConf;
  /**
   * Device with its sinks; withNonInsertableNulls is set on both the device and the sink side.
   */
  private final Relation<AamDev> relation = new Relation<>(AamDev.class).withAlias("d").withNonInsertableNulls()
      .withJoins(new ToMany<>(AamDevSink.class).withNonInsertableNulls());
  /**
   * Device with its SIP stack user, that user's SipStackRegistrar row, and its AamDevControl rows.
   */
  private final Relation<AamDev> sipMicRelation = new Relation<>(AamDev.class).withAlias("d").withJoins(
      new ToOnePrim<>(SipStackUsers.class).withJoins(new ToOne<>(SipStackRegistrar.class)), new ToMany<>(AamDevControl.class));
  /**
   * Relation over the aam_dev_all view, used only for reads in this class.
   */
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
    // A join-free relation, so only the device row is read, without its sinks.
    return new Relation<>(AamDev.class).withAlias("d").selectOneOpt(dsConf, BY_MAC, Map.of("mac", mac));
  }

  @Override
  public void updateDevice(AamDev aamDev) {
    // Saves through a join-free relation, so the device's sinks take no part in the save.
    new Relation<>(AamDev.class).save(dsConf, aamDev);
  }

  @Override
  public void createDevice(String mac) {
    // Copies MAC, name and type from the discovered device (aam_dis_dev) with this MAC, found with
    // selectOne.
    AamDisDev disDev = new Relation<>(AamDisDev.class).withAlias("d").selectOne(dsConf, BY_MAC, Map.of("mac", mac));
    AamDev aamDev = new AamDev();
    aamDev.setStringid(disDev.getStringid());
    aamDev.setName(disDev.getName());
    aamDev.setType(disDev.getType());
    AamDevSink sink = new AamDevSink();
    sink.setName(disDev.getName());
    aamDev.setDevSinks(List.of(sink));
    // The relation joined to sinks writes the new device together with its single sink, which is
    // named after the device.
    relation.save(dsConf, aamDev);
  }

  @Override
  public void deleteDevice(Integer id) {
    // Goes through the relation that joins the sinks.
    relation.deleteOneById(dsConf, id);
  }

  @Override
  public AamDev getSipMicDevice(String mac) {
    // Of the matching SIP mics, findFirst takes the first. None gives NoRecordException with the
    // MAC in its message.
    return sipMicRelation.loadMany(dsConf, new SimpleQuery(SIP_MIC + " and lower(d.stringid) = lower(:mac)",
        Map.of("type", NetspkEAamDevType.SIP_MIC.getCode(), "mac", mac))).stream().findFirst()
        .orElseThrow(() -> new NoRecordException("No SIP mic " + mac));
  }

  @Override
  public List<AamDev> getSipMicDevices() {
    return sipMicRelation.loadMany(dsConf, new SimpleQuery(SIP_MIC + " order by d.stringid", Map.of("type", NetspkEAamDevType.SIP_MIC.getCode())));
  }

  @Override
  public void saveSipMicDevice(AamDev aamDev) {
    new Relation<>(AamDev.class).save(dsConf, aamDev);
  }

  @Override
  public boolean isSipMicDevice(Integer id) {
    // A mutable map is used because Map.of would throw on a null id.
    Map<String, Object> params = new HashMap<>();
    params.put("type", NetspkEAamDevType.SIP_MIC.getCode());
    params.put("id", id);
    // Present means the id exists and has the SIP mic type. A missing id and a device of another
    // type both give false.
    return new Relation<>(AamDev.class).withAlias("d").selectOneOpt(dsConf, SIP_MIC + " and d.id = :id", params).isPresent();
  }
}
