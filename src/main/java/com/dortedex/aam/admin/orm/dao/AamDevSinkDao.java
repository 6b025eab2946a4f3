package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSink;

import java.util.List;

/**
 * Sinks of the managed devices (aam_dev_sink).
 */
public interface AamDevSinkDao {

  /**
   * The sink; NoRecordException when there is none.
   */
  AamDevSink getAamDevSink(int id);

  /**
   * The sink with its device (null when it has none); null when there is no sink.
   */
  AamDevSink getAamDevSinkWithDev(int id);

  /**
   * The id of the default device: the one holding this server's own sinks, the RTP destinations.
   * They hold none (devid null), which gives 0, an id no device has.
   */
  Integer getDefaultDevId();

  /**
   * The sinks of these devices with their statistics, zones and maintenance commands.
   */
  List<AamDevSink> getAamDevSinks(List<Integer> devIds);

  /**
   * Sets the output gain of the device's sinks, or of those of them listed when sinkIds is not
   * null.
   */
  void updateVolume(int devId, List<Integer> sinkIds, int volume);
}
