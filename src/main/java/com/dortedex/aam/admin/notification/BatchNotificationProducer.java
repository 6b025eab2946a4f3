/*
 * Buffers notification events in a thread-safe list and flushes them after a delay. Callers add to
 * getEventCache, and isRunning tells whether a wait is already in progress.
 * startWaitingForMoreMessages sleeps, takes the current batch and sends it as one update
 * notification through the sender the subclass supplies.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.AbstractSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;

/**
 * Collects the events PgListener adds while it waits and then sends them as one "update"
 * notification, like PhysicalZoneNotificationProducer.
 */
public abstract class BatchNotificationProducer {

    /**
     * CopyOnWriteArrayList lets producers add events while the flush copies and removes them,
     * without explicit locking.
     */
    private final List<BasicNotificationEvent> eventCache = new CopyOnWriteArrayList<>();
    private final AbstractSender sender;
    private volatile boolean running = false;

    protected BatchNotificationProducer(AbstractSender sender) {
        this.sender = sender;
    }

    @Async
    @SneakyThrows
    public void startWaitingForMoreMessages(int msWaitTime) {
        running = true;
        Thread.sleep(msWaitTime);
        // The batch is taken off the cache before it is sent. Events added from here on stay in the
        // cache, and the next event opens the next batch.
        List<BasicNotificationEvent> events = new ArrayList<>(eventCache);
        eventCache.removeAll(events);
        running = false;
        JsonRpcNotification<List<BasicNotificationEvent>> resultNotif = new JsonRpcNotification<>();
        resultNotif.setMethod("update");
        resultNotif.setParams(events);
        sender.sendMessage(resultNotif);
    }

    public List<BasicNotificationEvent> getEventCache() {
        return eventCache;
    }

    public boolean isRunning() {
        return running;
    }
}
