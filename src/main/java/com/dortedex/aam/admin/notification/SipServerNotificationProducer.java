package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.SipServerSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * The SipServerNotificationProducer class is responsible for managing and sending notification events
 * related to SIP servers. It accumulates events over a specified wait time and then sends
 * them in a JSON-RPC notification format to connected clients via the sender.
 *
 * <p>This component is annotated with Spring stereotype:
 * <ul>
 *   <li>@Component - Marks this class as a Spring-managed bean</li>
 * </ul>
 *
 * <p>Key functionalities:
 * <ul>
 *   <li>Aggregates SIP server events into a cache</li>
 *   <li>Sends an asynchronous JSON-RPC notification after a specified wait time</li>
 *   <li>Provides access to the event cache and current running state</li>
 * </ul>
 */
@Component
public class SipServerNotificationProducer {

  /**
   * Filled by callers through getEventCache, also while a batch is taken off it: the list is safe
   * to append to while it is read.
   */
  private List<BasicNotificationEvent> eventCache;
  private final SipServerSender sipServerSender;
  /**
   * Marks one wait-and-send cycle in progress. It is true from the start of the sleep until the
   * batch has been taken off the cache.
   */
  private volatile boolean running = false;

  /**
   * Constructs a new SipServerNotificationProducer with the specified SipServerSender.
   *
   * <p>Initializes the event cache as an empty list.
   *
   * @param sipServerSender The SipServerSender instance used to send notifications.
   */
  SipServerNotificationProducer(SipServerSender sipServerSender) {
    this.sipServerSender = sipServerSender;
    this.eventCache = new CopyOnWriteArrayList<>();
  }

  /**
   * Starts an asynchronous wait for the specified duration to allow more SIP server events to accumulate.
   * After the wait time elapses, it sends a JSON-RPC notification containing the collected events.
   *
   * @param msWaitTime The time to wait in milliseconds before sending the notification.
   */
  @Async
  @SneakyThrows
  public void startWaitingForMoreMessages(int msWaitTime) {
    // Raised before sleeping so that isRunning covers the full wait window.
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
    // The batch is sent as is, even when empty. An empty batch yields an "update" whose params
    // are an empty list.
    resultNotif.setParams(events);

    // Send the notification
    sipServerSender.sendMessage(resultNotif);
  }

  /**
   * Returns the current cache of SIP server events.
   *
   * @return A list of BasicNotificationEvent representing the accumulated SIP server events.
   */
  public List<BasicNotificationEvent> getEventCache() {
    return eventCache;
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
