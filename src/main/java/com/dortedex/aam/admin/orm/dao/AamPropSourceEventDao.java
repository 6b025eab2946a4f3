package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropSourceEvent;

/**
 * Events of source selections (aam_prop_source_event); a scheduler's event shares its id.
 */
public interface AamPropSourceEventDao {

  /**
   * Inserts the event, or updates the one with its id.
   */
  void saveAamPropSourceEvent(AamPropSourceEvent aamPropSourceEvent);
}
