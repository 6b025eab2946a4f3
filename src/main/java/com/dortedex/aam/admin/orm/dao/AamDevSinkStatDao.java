/*
 * Contract to list, fetch by sink id and save the statistics rows of sinks.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;

import java.util.List;

/**
 * Statistics of the sinks (aam_dev_sink_stat), written by the system core.
 */
public interface AamDevSinkStatDao {

  List<AamDevSinkStat> getAll();

  AamDevSinkStat get(int sinkId);

  void save(AamDevSinkStat aamDevSinkStat);
}
