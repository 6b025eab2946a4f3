package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.SipServerSender;

import java.util.ArrayList;
import java.util.List;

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
   * Filled by callers through getEventCache. After each send it is replaced rather than cleared,
   * so the list handed to the sender keeps its contents as far as this class is concerned.
   */
  private List<BasicNotificationEvent> eventCache;
  private final SipServerSender sipServerSender;
  /**
   * Marks one wait-and-send cycle in progress. It is true from the start of the sleep until the
   * cache swap after sending.
   */
  private boolean running = false;

  /**
   * Constructs a new SipServerNotificationProducer with the specified SipServerSender.
   *
   * <p>Initializes the event cache as an empty ArrayList.
   *
   * @param sipServerSender The SipServerSender instance used to send notifications.
   */
  SipServerNotificationProducer(SipServerSender sipServerSender) {
    this.sipServerSender = sipServerSender;
    this.eventCache = new ArrayList<>();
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

    // Prepare the JSON-RPC notification
    JsonRpcNotification<List<BasicNotificationEvent>> resultNotif = new JsonRpcNotification<>();
    resultNotif.setMethod("update");
    // The current list is sent as is, even when empty. An empty cache yields an "update" whose
    // params are an empty list.
    resultNotif.setParams(eventCache);

    // Send the notification and reset the cache
    sipServerSender.sendMessage(resultNotif);
    // The swap happens after sendMessage. Events that arrive while sleeping are part of this
    // notification, and anything later belongs to the next one.
    eventCache = new ArrayList<>();
    running = false;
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
