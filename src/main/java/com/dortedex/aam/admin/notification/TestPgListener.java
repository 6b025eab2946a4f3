package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.DeviceSender;
import com.dortedex.aam.admin.service.NetIpPortStatService;
import com.dortedex.aam.admin.service.SipMicService;
import com.dortedex.aam.admin.service.TestToneService;
import com.dortedex.aam.admin.service.ZoneService;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * TestPgListener is a specialized implementation of the PgListener class designed for testing purposes.
 * It extends the functionality of the base PgListener while overriding the processEventsInternal method
 * to handle specific database events related to net address tables. This class will be active only when
 * the "testAll" profile is enabled.
 */
@Component("PgListener")
@Scope("singleton")
@Profile("testAll")
public class TestPgListener extends PgListener {

  private static final Logger log = LoggerFactory.getLogger(TestPgListener.class);

  // List of net address tables to monitor
  private static final List<String> netAddrTables = List.of("net_addr_range");

  // List to store test notification events
  private List<BasicNotificationEvent> storedTestEvents = new ArrayList<>();

  /**
   * Takes exactly the dependencies PgListener needs and forwards all of them in the same order.
   * This class keeps no reference of its own to any of them.
   */
  public TestPgListener(
      DataSource dataSource,
      DeviceSender deviceSender,
      SchedulerNotificationProducer schedulerNotificationProducer,
      VolumesNotificationProducer volumesNotificationProducer,
      DeviceDetailNotificationProducer deviceDetailNotificationProducer,
      MaintenanceNotificationProducer maintenanceNotificationProducer,
      SipMicNotificationProducer sipMicNotificationProducer,
      SipServerNotificationProducer sipServerNotificationProducer,
      ContentZoneNotificationProducer contentZoneNotificationProducer,
      PhysicalZoneNotificationProducer physicalZoneNotificationProducer,
      MediaNetSourceNotificationProducer mediaNetSourceNotificationProducer,
      TestToneService testToneService,
      SipMicService sipMicService,
      NetIpPortStatService netIpPortStatService,
      ZoneService zoneService) {
    super(
        dataSource,
        deviceSender,
        schedulerNotificationProducer,
        volumesNotificationProducer,
        deviceDetailNotificationProducer,
        maintenanceNotificationProducer,
        sipMicNotificationProducer,
        sipServerNotificationProducer,
        contentZoneNotificationProducer,
        physicalZoneNotificationProducer,
        mediaNetSourceNotificationProducer,
        testToneService,
        sipMicService,
        netIpPortStatService,
        zoneService);
  }

  /**
   * Processes events received from the database for specific tables.
   *
   * @param dbEvent The database event to be processed.
   */
  @Override
  protected void processEventsInternal(SubscribeEvent dbEvent) {
    // Base handling runs first, so every event is still processed as usual. Capturing net address
    // events is added on top of it, not in place of it.
    super.processEventsInternal(dbEvent);
    // The null check covers events without a table name. Lower-casing lets "NET_ADDR_RANGE" match
    // the lower-case entry in netAddrTables.
    if (dbEvent.getT() != null && netAddrTables.contains(dbEvent.getT().toLowerCase())) {
      processNetAddr(dbEvent);
    }
  }

  /**
   * Processes a specific database event related to net address tables.
   * Transforms the event into a BasicNotificationEvent and stores it.
   *
   * @param dbEvent The database event related to net address.
   */
  private void processNetAddr(SubscribeEvent dbEvent) {
    BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
    // Events accumulate for the life of the bean and nothing here removes them. Tests reset the
    // collection through setStoredTestEvents.
    storedTestEvents.add(notificationEvent);
  }

  /**
   * Retrieves the list of stored test events.
   *
   * @return The list of BasicNotificationEvent that have been stored.
   */
  public List<BasicNotificationEvent> getStoredTestEvents() {
    // Returns the live list, so callers see later additions and can modify it directly.
    return storedTestEvents;
  }

  /**
   * Sets the list of stored test events.
   *
   * @param storedTestEvents The list of BasicNotificationEvent to set.
   */
  public void setStoredTestEvents(List<BasicNotificationEvent> storedTestEvents) {
    // Replaces the reference. The new list must be mutable, because processNetAddr calls add on
    // it; passing List.of(...) makes the next matching event throw.
    this.storedTestEvents = storedTestEvents;
  }
}
