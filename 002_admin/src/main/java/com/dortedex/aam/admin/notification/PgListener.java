package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.DeviceSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.service.TestToneService;
import com.dortedex.aam.admin.util.SpringEnv;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.postgresql.PGConnection;
import org.postgresql.PGNotification;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Holds one dedicated connection subscribed to the "subscribe" and "statnotif" channels and routes
 * each notification. statnotif payloads go straight to device clients, while subscribe payloads
 * are batched per producer by table name.
 */
@Component
@Scope("singleton")
public class PgListener {

    private static final Logger log = LoggerFactory.getLogger(PgListener.class);

    /**
     * Table names are compared lowercased, so entries here must be lowercase. A table may appear
     * in several lists, as aam_prop and aam_prop_source do, and then feeds each matching producer.
     */
    private static final List<String> schedulerCompleteTables = List.of();
    private static final List<String> schedulerSimplifiedTables = List.of("aam_prop_source", "aam_dev_source",
            "aam_prop", "db_itf_schedulers", "db_itf_scheduler_calendar",
            "aam_colour_map", "aam_colour");
    private static final List<String> volumesTables = List.of("aam_prop", "aam_prop_category",
            "aam_prop_stat", "aam_prop_category_stat");
    private static final List<String> deviceDetailTables = List.of("aam_zone_sink", "aam_dev",
            "aam_dis_dev", "aam_prop_source", "aam_dev_sink");
    private static final List<String> maintenanceTables = List.of("aam_maintenance");
    /**
     * Length of one batching window. The first event opens it, and later events within that second
     * join its cache.
     */
    private static final int MIN_MS_BETWEEN_NOTIF = 1000;

    private final DataSource dataSource;
    private final DeviceSender deviceSender;
    private Connection conn;
    private PGConnection pgConn;
    private AtomicBoolean isRunning;
    private final SchedulerNotificationProducer schedulerNotificationProducer;
    private final VolumesNotificationProducer volumesNotificationProducer;
    private final DeviceDetailNotificationProducer deviceDetailNotificationProducer;
    private final MaintenanceNotificationProducer maintenanceNotificationProducer;

    @Autowired
    private Environment environment;
    private TestToneService testToneService;

    @Value("${websocket.PgListener.allowed}")
    private String allowedPgListener;

    public PgListener(DataSource dataSource,
                      DeviceSender deviceSender,
                      SchedulerNotificationProducer schedulerNotificationProducer,
                      VolumesNotificationProducer volumesNotificationProducer,
                      DeviceDetailNotificationProducer deviceDetailNotificationProducer,
                      MaintenanceNotificationProducer maintenanceNotificationProducer,
                      TestToneService testToneService) {
        this.dataSource = dataSource;
        this.deviceSender = deviceSender;
        this.schedulerNotificationProducer = schedulerNotificationProducer;
        this.volumesNotificationProducer = volumesNotificationProducer;
        this.deviceDetailNotificationProducer = deviceDetailNotificationProducer;
        this.maintenanceNotificationProducer = maintenanceNotificationProducer;
        this.isRunning = new AtomicBoolean(false);
        this.testToneService = testToneService;
    }

    @PostConstruct
    public void init() throws SQLException {
        // Only a value equal to "false", in any letter case, disables the listener. A missing or
        // different value leaves it on.
        if(allowedPgListener != null && "false".equals(allowedPgListener.toLowerCase())){
            log.info("Notification listener init skipped. Disabled by property \"websocket.PgListener.allowed\"");
            return;
        }

        if(SpringEnv.isPureUnitTest(environment)){
            return;
        }

        // This connection is kept open and not handed back, because LISTEN subscriptions belong to
        // the session and notifications arrive only on it.
        this.conn = dataSource.getConnection();
        this.pgConn = conn.unwrap(PGConnection.class);
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("LISTEN subscribe");
        }
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("LISTEN statnotif");
        }
    }

    @Async
    public void listenToPgNotifications() {

        if(SpringEnv.isPureUnitTest(environment)) {
            return;
        }

        // Only one loop may run. A second call returns at once while the flag is set.
        if (isRunning.getAndSet(true)) {
            return;
        }

        if(allowedPgListener != null && "false".equals(allowedPgListener.toLowerCase())){
            log.info("Notification listening thread has NOT been started. Disabled by property \"websocket.PgListener.allowed\"");
            return;
        }

        log.info("Notification listening thread has been started");
        try {
            while (true) {
                // Blocks for up to 90 seconds. A null result means nothing arrived in that time,
                // which triggers a validity check with a 10-second timeout.
                PGNotification[] notifications = pgConn.getNotifications(90_000);

                if (notifications != null) {
                    for (PGNotification notification : notifications) {
                        String jsonString = notification.getParameter();
                        log.debug("Notification listening thread: {} notification received: {}", notification.getName(), jsonString);
                        // Channel names are compared exactly, so a notification on any other
                        // channel is logged and dropped.
                        if (notification.getName() != null && notification.getName().equals("statnotif")) {
                            processStatnotif(jsonString);
                        }
                        if (notification.getName() != null && notification.getName().equals("subscribe")) {
                            processSubscribe(jsonString);
                        }
                    }
                } else {
                    log.info("Notification listening thread received no events for 90 seconds, checking connection...");
                    if (!conn.isValid(10)) {
                        log.warn("Notification listening thread DB connection timeout");
                    }
                }
            }
        } catch (SQLException e) {
            // Any SQL failure ends the loop. The connection is closed and the flag cleared, so a
            // later call can pass the guard.
            log.warn("Notification listening thread DB connection failed; the thread is shutting down...");
            try {
                conn.close();
            } catch (SQLException e1) {
                // ignore
            }
            isRunning.set(false);
        }
    }

    /**
     * Parse and processing failures are logged and swallowed, so one bad payload does not stop the
     * listening loop.
     */
    private void processStatnotif(String jsonString) {
        try {
            DbEvent dbEvent = new ObjectMapper().readValue(jsonString, DbEvent.class);
            ClientEvent clientJson = ClientEvent.fromDbEvent(dbEvent);
            JsonRpcNotification<ClientEvent> deviceNotif = new JsonRpcNotification<>();
            deviceNotif.setParams(clientJson);
            deviceNotif.setMethod("update");
            deviceSender.sendMessage(deviceNotif);

        } catch (JsonProcessingException e) {
            log.error("Notification parsing failed: {}", jsonString);
        } catch (Exception e) {
            log.error("Notification processing failed", e);
        }
    }

    private void processSubscribe(String jsonString) {
        try {
            log.info("Subscribe channel notification: " + jsonString);
            SubscribeEvent dbEvent = new ObjectMapper().readValue(jsonString, SubscribeEvent.class);
            // The table name in T selects the producers. The checks are independent, so one event
            // may go to several producers.
            if (dbEvent.getT() != null && schedulerCompleteTables.contains(dbEvent.getT().toLowerCase())) {
                processCompleteScheduler(dbEvent);
            }
            if (dbEvent.getT() != null && schedulerSimplifiedTables.contains(dbEvent.getT().toLowerCase())) {
                processSimplifiedScheduler(dbEvent);
            }
            if (dbEvent.getT() != null && volumesTables.contains(dbEvent.getT().toLowerCase())) {
                processVolumes(dbEvent);
            }
            if (dbEvent.getT() != null && deviceDetailTables.contains(dbEvent.getT().toLowerCase())) {
                processDeviceDetail(dbEvent);
            }
            if (dbEvent.getT() != null && maintenanceTables.contains(dbEvent.getT().toLowerCase())) {
                processMaintenance(dbEvent);
            }
        } catch (JsonProcessingException e) {
            log.error("Notification parsing failed: {}", jsonString);
        } catch (Exception e) {
            log.error("Notification processing failed", e);
        }
    }

    private void processVolumes(SubscribeEvent dbEvent) {
        BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        // Each producer follows the same pattern. If no window is open, the event seeds the cache
        // and opens one; otherwise it is added unless already cached.
        if (!volumesNotificationProducer.isRunning()) {
            volumesNotificationProducer.getEventCache().add(notificationEvent);
            volumesNotificationProducer.startWaitingForMoreMessages((int) MIN_MS_BETWEEN_NOTIF);
        } else if (isNewRecord(notificationEvent, volumesNotificationProducer.getEventCache())) {
            volumesNotificationProducer.getEventCache().add(notificationEvent);
        }
    }

    private void processDeviceDetail(SubscribeEvent dbEvent) {
        BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!deviceDetailNotificationProducer.isRunning()) {
            deviceDetailNotificationProducer.getEventCache().add(notificationEvent);
            deviceDetailNotificationProducer.startWaitingForMoreMessages((int) MIN_MS_BETWEEN_NOTIF);
        } else if (isNewRecord(notificationEvent, deviceDetailNotificationProducer.getEventCache())) {
            deviceDetailNotificationProducer.getEventCache().add(notificationEvent);
        }
    }

    /**
     * A duplicate means the same type and the same id. An entry with a null type or id never
     * matches, so such events are always added.
     */
    private boolean isNewRecord(BasicNotificationEvent notificationEvent, List<BasicNotificationEvent> eventCache) {
        for (BasicNotificationEvent event : eventCache) {
            if (event.getType() != null && event.getType().equals(notificationEvent.getType())) {
                if (event.getId() != null && event.getId().equals(notificationEvent.getId())) {
                    return false;
                }
            }
        }
        return true;
    }

    private void processSimplifiedScheduler(SubscribeEvent dbEvent) {
        BasicNotificationEvent notificationEvent = transformSimpleEvent(dbEvent);
        if (!schedulerNotificationProducer.isRunning()) {
            schedulerNotificationProducer.getEventCache().add(notificationEvent);
            schedulerNotificationProducer.startWaitingForMoreMessages((int) MIN_MS_BETWEEN_NOTIF);
        } else {
            // Simplified events carry no id or operation, so at most one entry per table is kept
            // per window.
            List<String> typeStringList = schedulerNotificationProducer.getEventCache().stream()
                    .map(BasicNotificationEvent::getType).collect(Collectors.toList());
            if (!typeStringList.contains(notificationEvent.getType())) {
                schedulerNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    private void processCompleteScheduler(SubscribeEvent dbEvent) {
        BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!schedulerNotificationProducer.isRunning()) {
            schedulerNotificationProducer.getEventCache().add(notificationEvent);
            schedulerNotificationProducer.startWaitingForMoreMessages((int) MIN_MS_BETWEEN_NOTIF);
        } else if (isNewRecord(notificationEvent, schedulerNotificationProducer.getEventCache())) {
            schedulerNotificationProducer.getEventCache().add(notificationEvent);
        }
    }

    private void processMaintenance(SubscribeEvent dbEvent) {
        // Only E == 2, which transformOperation reads as UPDATE, is forwarded, and only for keys
        // the test tone service accepts as set-ident commands.
        if(dbEvent.getE() == 2 && testToneService.isSetIdentCommand(dbEvent.getK())){
            BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
            if (!maintenanceNotificationProducer.isRunning()) {
                maintenanceNotificationProducer.getEventCache().add(notificationEvent);
                maintenanceNotificationProducer.startWaitingForMoreMessages((int) MIN_MS_BETWEEN_NOTIF);
            } else if (isNewRecord(notificationEvent, maintenanceNotificationProducer.getEventCache())) {
                maintenanceNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    private BasicNotificationEvent transformEvent(SubscribeEvent dbEvent) {
        BasicNotificationEvent result = new BasicNotificationEvent();
        result.setId(dbEvent.getK());
        result.setType(dbEvent.getT());
        result.setOperation(transformOperation(dbEvent.getE()));
        return result;
    }

    private BasicNotificationEvent transformSimpleEvent(SubscribeEvent dbEvent) {
        BasicNotificationEvent result = new BasicNotificationEvent();
        result.setId(null);
        result.setType(dbEvent.getT());
        result.setOperation(null);
        return result;
    }

    /**
     * Subtracts the higher flag values to leave the base code. For example, 1026 becomes 2,
     * "UPDATE", and 8193 becomes 1, "INSERT". A value exactly on a threshold is reduced only by
     * the lower steps, so 1024 ends as 256 and yields null, as does any other leftover.
     */
    private String transformOperation(Integer e) {
        if (e > 8192) e = e - 8192;
        if (e > 6144) e = e - 6144;
        if (e > 4096) e = e - 4096;
        if (e > 2048) e = e - 2048;
        if (e > 1024) e = e - 1024;
        if (e > 512) e = e - 512;
        if (e > 256) e = e - 256;
        if (e == 1) return "INSERT";
        if (e == 2) return "UPDATE";
        if (e == 4) return "DELETE";
        return null;
    }
}
