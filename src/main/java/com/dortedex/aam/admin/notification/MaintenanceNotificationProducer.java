package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.MaintenanceSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.TestToneEvent;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;

import cz.nn.nnmapper.exception.NoRecordException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Collects maintenance events for one batching window and sends them as a single "update" message.
 * PgListener fills the cache and opens the window.
 */
@Component
public class MaintenanceNotificationProducer {

    private List<BasicNotificationEvent> eventCache;
    private volatile boolean running = false;

    private final MaintenanceSender maintenanceSender;
    private final AamMaintenanceDao aamMaintenanceDao;
    private final AamDevSinkDao aamDevSinkDao;

    MaintenanceNotificationProducer(MaintenanceSender maintenanceSender, AamMaintenanceDao aamMaintenanceDao, AamDevSinkDao aamDevSinkDao) {
        this.maintenanceSender = maintenanceSender;
        this.eventCache = new CopyOnWriteArrayList<>();
        this.aamMaintenanceDao = aamMaintenanceDao;
        this.aamDevSinkDao = aamDevSinkDao;
    }

    /**
     * Runs off the caller's thread when invoked through the Spring proxy. running stays true for
     * the whole sleep, so callers add to the cache instead of opening a second window; the cache
     * is safe to append to while a batch is taken off it.
     * SneakyThrows lets the interrupt exception escape undeclared.
     */
    @Async
    @SneakyThrows
    public void startWaitingForMoreMessages(int msWaitTime)  {
        running = true;
        Thread.sleep(msWaitTime);
        // The batch is taken off the cache before it is enriched and sent. Events added from here
        // on stay in the cache, and the next event opens the next window.
        List<BasicNotificationEvent> events = new ArrayList<>(eventCache);
        eventCache.removeAll(events);
        running = false;
        JsonRpcNotification<List<TestToneEvent>> resultNotif = new JsonRpcNotification<>();
        resultNotif.setMethod("update");
        List<TestToneEvent> enrichedEvents = enrichTesttones(events);
        resultNotif.setParams(enrichedEvents);
        maintenanceSender.sendMessage(resultNotif);
    }

    private List<TestToneEvent> enrichTesttones(List<BasicNotificationEvent> events) {
        List<TestToneEvent> result = events.stream().map(this::enrichTesttoneEvent).collect(Collectors.toList());
        return result;
    }

    private TestToneEvent enrichTesttoneEvent(BasicNotificationEvent event) {
        TestToneEvent result = new TestToneEvent();
        result.setId(event.getId());
        result.setOperation(event.getOperation());
        result.setType(event.getType());
        try {
            AamMaintenance aamMaintenance = aamMaintenanceDao.getById(event.getId());
            AamDevSink aamDevSink = aamDevSinkDao.getAamDevSink(aamMaintenance.getInt1());
            result.setSinkId(aamMaintenance.getInt1());
            result.setDeviceId(aamDevSink.getDevid());
            // State 2 reports status true. Rows in state 0 are deleted once read, after their sink
            // and device have been copied.
            result.setStatus(aamMaintenance.getState() == 2);
            if(aamMaintenance.getState() == 0){
                aamMaintenanceDao.delete(event.getId());
            }
        } catch (NoRecordException e) {}
        return result;
    }

    /**
     * Removes the finished command of the event.
     */
    public void deleteCommand(BasicNotificationEvent event) {
        aamMaintenanceDao.delete(event.getId());
    }

    public List<BasicNotificationEvent> getEventCache() {
        return eventCache;
    }

    public void setEventCache(final List<BasicNotificationEvent> eventCache) {
        this.eventCache = eventCache;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }
}
