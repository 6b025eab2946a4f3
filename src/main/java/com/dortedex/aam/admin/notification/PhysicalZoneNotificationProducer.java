package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.PhysicalZoneSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class PhysicalZoneNotificationProducer {

    private List<BasicNotificationEvent> eventCache;
    private final PhysicalZoneSender physicalZoneSender;
    private volatile boolean running = false;

    PhysicalZoneNotificationProducer(PhysicalZoneSender physicalZoneSender) {
        this.physicalZoneSender = physicalZoneSender;
        this.eventCache = new CopyOnWriteArrayList<>();
    }

    /**
     * Runs on an async thread and sleeps for the window while PgListener keeps appending to the
     * cache, a list that is safe to append to while it is read. SneakyThrows rethrows an
     * interruption unchecked.
     */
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
        physicalZoneSender.sendMessage(resultNotif);
    }

    public List<BasicNotificationEvent> getEventCache() {
        return eventCache;
    }

    public boolean isRunning() {
        return running;
    }
}
