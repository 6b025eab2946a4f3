/*
 * Declares RTP destination reads (all of them, those in one zone, or one by sink id) and the
 * writes. A destination spans two rows, so save and delete each touch both the source and its
 * sink.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamRtpSource;

import java.util.List;

/**
 * RTP destinations: sinks of this server (aam_dev_sink without a device) that stream to the
 * address of their RTP source row (aam_rtp_source, the sink's propid) with its payload types. A
 * destination is known by the id of its sink.
 */
public interface AamRtpSourceDao {

  /**
   * Each with its sink, the sink's zone links and the payload types, in the order of creation.
   */
  List<AamRtpSource> getRtpDestinations();

  /**
   * Same joins and order as getRtpDestinations, limited to destinations whose sink is linked to
   * zoneId.
   */
  List<AamRtpSource> getRtpDestinationsInZone(int zoneId);

  /**
   * NoRecordException when no destination has this sink id.
   */
  AamRtpSource getRtpDestination(int sinkId);

  /**
   * Saves the source with its payload types (dropping those it no longer holds) and then its sink.
   */
  void save(AamRtpSource aamRtpSource);

  /**
   * Deletes the sink (with its zone links) and the source with its payload types.
   */
  void delete(AamRtpSource aamRtpSource);
}
