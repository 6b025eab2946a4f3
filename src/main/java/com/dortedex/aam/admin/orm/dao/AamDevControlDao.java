/*
 * Contract for device controls. It loads them by device or by the zone and source their trigger
 * selects, saves or deletes one, or deletes a device's whole set.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevControl;

import java.util.List;

/**
 * Controls of devices (aam_dev_control): the button functions of SIP mics.
 */
public interface AamDevControlDao {

  List<AamDevControl> loadByDevid(Integer devid);

  /**
   * The PROP_SOURCE_TRIGGER controls whose source selection selects the source sourceId in the zone
   * zoneId; a null id matches every zone or source.
   */
  List<AamDevControl> loadByZoneAndSource(Integer zoneId, Integer sourceId);

  void save(AamDevControl aamDevControl);

  void delete(Integer id);

  /**
   * Deletes all controls of the device devid.
   */
  void deleteAamDevControls(Integer devid);
}
