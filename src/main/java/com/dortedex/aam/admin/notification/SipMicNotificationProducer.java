package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.SipMicSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * The SipMicNotificationProducer class is responsible for producing notifications for SIP microphone events.
 * It collects and stores SIP microphone events in a cache and sends an aggregated JSON-RPC notification
 * to connected clients via the sender.
 *
 * <p>This component is annotated with Spring stereotype:
 * <ul>
 *   <li>@Component - Marks this class as a Spring-managed bean</li>
 * </ul>
 *
 * <p>Key functionalities:
 * <ul>
 *   <li>Aggregates SIP microphone events into a cache</li>
 *   <li>Sends an asynchronous JSON-RPC notification after a specified wait time</li>
 *   <li>Provides access to the event cache and status of the producer</li>
 * </ul>
 */
@Component
public class SipMicNotificationProducer {

  /**
   * Callers add events through getEventCache, also while a batch is taken off it: the list is
   * safe to append to while it is read.
   */
  private List<BasicNotificationEvent> eventCache;
  private final SipMicSender sipMicSender;
  /**
   * True from the start of the sleep until the batch has been taken off the cache, so callers can
   * see that a send is already pending.
   */
  private volatile boolean running = false;

  /**
   * Constructs a new SipMicNotificationProducer with the specified SipMicSender.
   *
   * <p>Initializes the event cache as an empty list.
   *
   * @param sipMicSender The SipMicSender instance used to send notifications.
   */
  SipMicNotificationProducer(SipMicSender sipMicSender) {
    this.sipMicSender = sipMicSender;
    this.eventCache = new CopyOnWriteArrayList<>();
  }

  /**
   * Starts an asynchronous wait for more messages and sends a JSON-RPC notification
   * containing the aggregated SIP microphone events after the specified wait time.
   *
   * @param msWaitTime The time to wait in milliseconds before sending the notification.
   */
  @Async
  @SneakyThrows
  public void startWaitingForMoreMessages(int msWaitTime) {
    // Set before the sleep so isRunning reports true for the whole wait.
    running = true;
    // Wait for the specified time to allow more events to accumulate
    Thread.sleep(msWaitTime);
    // The batch is taken off the cache before it is sent. Events added from here on stay in the
    // cache, and the next event opens the next batch.
    List<BasicNotificationEvent> events = new ArrayList<>(eventCache);
    eventCache.removeAll(events);
    running = false;

    // Prepare the JSON-RPC notification
    JsonRpcNotification<List<BasicNotificationEvent>> resultNotif = new JsonRpcNotification<>();
    resultNotif.setMethod("update");
    // There is no check for an empty cache, so a cycle with no events still sends an "update" with
    // an empty params list.
    resultNotif.setParams(events);

    // Send the notification
    sipMicSender.sendMessage(resultNotif);
  }

  /**
   * Returns the current cache of SIP microphone events.
   *
   * @return A list of BasicNotificationEvent representing the cached SIP microphone events.
   */
  public List<BasicNotificationEvent> getEventCache() {
    return eventCache;
  }

  /**
   * Indicates whether the producer is currently waiting for more messages.
   *
   * @return true if the producer is running, false otherwise.
   */
  public boolean isRunning() {
    return running;
  }
}
