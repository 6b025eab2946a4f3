package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.VolumesNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.VolumesSender;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.orm.dao.AamPropDao;

import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamPropTypeConverter;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * The VolumesNotificationProducer class is responsible for managing and sending notifications
 * related to volume events. It collects volume events and sends them in batches to connected clients
 * via a JSON-RPC notification format.
 *
 * <p>This component is annotated with:
 * <ul>
 *   <li>@Component - Marks this class as a Spring-managed bean</li>
 * </ul>
 *
 * <p>Key functionalities:
 * <ul>
 *   <li>Aggregates volume events into a cache</li>
 *   <li>Sends an asynchronous JSON-RPC notification after a specified wait time</li>
 *   <li>Enriches events with additional data from the AamPropDao</li>
 *   <li>Provides access to the event cache and operational status</li>
 * </ul>
 */
@Component
public class VolumesNotificationProducer {

  /**
   * Holds raw events only. Enrichment happens at send time, so property lookups run once per
   * batch, after the wait.
   */
  private List<BasicNotificationEvent> eventCache = new CopyOnWriteArrayList<>();
  private final VolumesSender volumesSender;
  /**
   * Used only to look up the object id and object type for each event id.
   */
  private final AamPropDao aamPropDao;
  private volatile boolean running = false;

  /**
   * Constructs a new VolumesNotificationProducer with the specified VolumesSender and AamPropDao.
   *
   * @param volumesSender The VolumesSender instance used to send notifications.
   * @param aamPropDao The AamPropDao instance used to access additional volume data.
   */
  VolumesNotificationProducer(VolumesSender volumesSender, AamPropDao aamPropDao) {
    this.volumesSender = volumesSender;
    this.aamPropDao = aamPropDao;
    this.eventCache = new CopyOnWriteArrayList<>();
  }

  /**
   * Starts an asynchronous wait for the specified duration and then sends a JSON-RPC notification
   * containing the aggregated volume events.
   *
   * @param msWaitTime The time to wait in milliseconds before sending the notification.
   */
  @Async
  @SneakyThrows
  public void startWaitingForMoreMessages(int msWaitTime) {
    // Raised before the sleep, so isRunning is true for the whole accumulation window.
    running = true;
    // Wait for the specified time to allow more events to accumulate
    Thread.sleep(msWaitTime);
    // The batch is taken off the cache before it is sent. Events added from here on stay in the
    // cache, and the next event opens the next batch.
    List<BasicNotificationEvent> events = new ArrayList<>(eventCache);
    eventCache.removeAll(events);
    running = false;

    // Prepare the JSON-RPC notification
    JsonRpcNotification<List<VolumesNotificationEvent>> resultNotif = new JsonRpcNotification<>();
    resultNotif.setMethod("update");

    // Enrich the batch with additional data
    List<VolumesNotificationEvent> enrichedEvents = enrichVolumes(events);
    // Params are new VolumesNotificationEvent objects, one per cached event and in the same order.
    // Because lookups run after the sleep, they reflect the database at send time, not when each
    // event arrived.
    resultNotif.setParams(enrichedEvents);

    // Send the notification
    volumesSender.sendMessage(resultNotif);
  }

  /**
   * Returns the current cache of volume events.
   *
   * @return A list of BasicNotificationEvent representing the cached volume events.
   */
  public List<BasicNotificationEvent> getEventCache() {
    return eventCache;
  }

  /**
   * Enriches the volume events in the cache with additional data from the AamPropDao.
   *
   * @param eventCache The list of BasicNotificationEvent to be enriched.
   * @return A list of VolumesNotificationEvent with enriched data.
   */
  private List<VolumesNotificationEvent> enrichVolumes(List<BasicNotificationEvent> eventCache) {
    // Order is kept and each event gets its own lookup, so duplicate ids are looked up and sent
    // once each. An empty cache gives an empty result.
    List<VolumesNotificationEvent> result = eventCache.stream()
        .map(this::enrichVolumeEvent)
        .collect(Collectors.toList());

    return result;
  }

  /**
   * Enriches a single volume event with additional data from the AamPropDao.
   *
   * @param event The BasicNotificationEvent to be enriched.
   * @return A VolumesNotificationEvent with enriched data.
   */
  @Retryable(
      value = ConcurrentModificationException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = "retryLogger"
  )
  private VolumesNotificationEvent enrichVolumeEvent(BasicNotificationEvent event) {
    // Id, operation and type are copied before the lookup, so they are present even when no
    // property record exists.
    VolumesNotificationEvent result = new VolumesNotificationEvent();
    result.setId(event.getId());
    result.setOperation(event.getOperation());
    result.setType(event.getType());

    try {
      // The event id is used as the property id for the lookup.
      AamProp prop = aamPropDao.loadPropById(event.getId());
      result.setObjectId(prop.getObjectid());

      // Convert the stored object type to its enum value
      NetspkEAamPropTypeConverter converter = new NetspkEAamPropTypeConverter();
      result.setObjectType(converter.convertToEntityAttribute(prop.getObjecttype()));
    } catch (NoRecordException e) {
      // Fail silently if no record is found
    }

    return result;
  }

  /**
   * Indicates whether the producer is currently waiting for more messages.
   *
   * @return true if the producer is running and waiting for messages, false otherwise.
   */
  public boolean isRunning() {
    return running;
  }
}
