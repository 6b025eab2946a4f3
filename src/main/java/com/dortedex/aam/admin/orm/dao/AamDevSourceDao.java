package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.Collection;
import java.util.List;

/**
 * Audio sources (aam_dev_source).
 */
public interface AamDevSourceDao {

  /**
   * The source with its category; NoRecordException when there is none.
   */
  AamDevSource getAamDevSource(Integer id);

  /**
   * The sources of this type whose object (propid, e.g. the playlist of a PLAYFILE) is propId,
   * with their categories.
   */
  List<AamDevSource> findSourceByPropId(NetspkEAamSourceType type, Integer propId);

  /**
   * The sources with their categories, by name; each filter that is null lets every source pass:
   * types, category types, selected in the zone zoneId, with or without a scheduler (in that zone
   * when zoneId is given).
   */
  List<AamDevSource> getPureSources(Collection<NetspkEAamSourceType> sourceTypes,
                                    Collection<NetspkEAamSourceCategory> categories, Integer zoneId, Boolean hasScheduler);

  /**
   * Saves the source row alone.
   */
  void saveAamDevSource(AamDevSource aamDevSource);

  /**
   * Deletes the source with its selections in zones (aam_prop_source).
   */
  void deleteAamDevSource(Integer id);
}
