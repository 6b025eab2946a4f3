/*
 * Contract for managed devices. It covers paged and per-MAC reads of the aam_dev_all view, device
 * rows with their sinks, creation from a discovered device, and SIP mic reads that bring the SIP
 * stack user, its registration and the controls.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;

import cz.nn.nnmapper.Query;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Managed devices (aam_dev), looked up by MAC address (stringid) in any letter case.
 */
public interface AamDevDao {

  /**
   * A page of the devices the query finds; its conditions name the view aam_dev_all as d.
   */
  Page<AamDevAll> getDevices(Query query, Pageable pageable);

  /**
   * Empty when no row of aam_dev_all has this MAC address.
   */
  Optional<AamDevAll> getDeviceAll(String mac);

  /**
   * All managed devices, each with its sinks.
   */
  List<AamDev> getDevicesAndSinks();

  Optional<AamDev> getDevice(String mac);

  void updateDevice(AamDev aamDev);

  /**
   * Adds the discovered device of this MAC address as a managed device with one sink.
   */
  void createDevice(String mac);

  void deleteDevice(Integer id);

  /**
   * The SIP mic of this MAC address with its SIP stack user, that user's registration and its
   * controls; NoRecordException when there is none.
   */
  AamDev getSipMicDevice(String mac);

  /**
   * All SIP mics, by MAC address, each as getSipMicDevice gives it.
   */
  List<AamDev> getSipMicDevices();

  /**
   * Saves the device row alone, not its controls.
   */
  void saveSipMicDevice(AamDev aamDev);

  /**
   * True when the id names a device of the SIP mic type.
   */
  boolean isSipMicDevice(Integer id);
}
