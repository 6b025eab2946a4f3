package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.PhysicalZoneSender;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class PhysicalZoneNotificationProducer {

    private List<BasicNotificationEvent> eventCache;
    private final PhysicalZoneSender physicalZoneSender;
    private boolean running = false;

    PhysicalZoneNotificationProducer(PhysicalZoneSender physicalZoneSender) {
        this.physicalZoneSender = physicalZoneSender;
        this.eventCache = new ArrayList<>();
    }

    /**
     * Runs on an async thread and sleeps for the window while PgListener keeps appending to the
     * same list. SneakyThrows rethrows an interruption unchecked.
     */
    @Async
    @SneakyThrows
    public void startWaitingForMoreMessages(int msWaitTime) {
        running = true;
        Thread.sleep(msWaitTime);
        JsonRpcNotification<List<BasicNotificationEvent>> resultNotif = new JsonRpcNotification<>();
        resultNotif.setMethod("update");
        resultNotif.setParams(eventCache);
        physicalZoneSender.sendMessage(resultNotif);
        // A fresh list is swapped in after sending, so the sent list is not changed by later
        // events.
        eventCache = new ArrayList<>();
        running = false;
    }

    public List<BasicNotificationEvent> getEventCache() {
        return eventCache;
    }

    public boolean isRunning() {
        return running;
    }
}
