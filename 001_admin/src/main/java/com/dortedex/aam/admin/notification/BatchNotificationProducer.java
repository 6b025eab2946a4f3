package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.AbstractSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;

/**
 * Collects the events PgListener adds while it waits and then sends them as one "update"
 * notification, like PhysicalZoneNotificationProducer.
 */
public abstract class BatchNotificationProducer {

    private List<BasicNotificationEvent> eventCache = new ArrayList<>();
    private final AbstractSender sender;
    private boolean running = false;

    protected BatchNotificationProducer(AbstractSender sender) {
        this.sender = sender;
    }

    @Async
    @SneakyThrows
    public void startWaitingForMoreMessages(int msWaitTime) {
        running = true;
        Thread.sleep(msWaitTime);
        JsonRpcNotification<List<BasicNotificationEvent>> resultNotif = new JsonRpcNotification<>();
        resultNotif.setMethod("update");
        resultNotif.setParams(eventCache);
        sender.sendMessage(resultNotif);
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
