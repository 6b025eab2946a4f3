/*
 * Turns PostgreSQL LISTEN/NOTIFY messages into client notifications. init opens one dedicated
 * connection and listens on the "subscribe" and "statnotif" channels. listenToPgNotifications then
 * polls that connection on an async thread for the life of the application. A "statnotif" payload
 * is forwarded at once to the device sender. A "subscribe" payload is routed by the value of getT
 * to one or more producers, which gather events for MIN_MS_BETWEEN_NOTIF milliseconds and send
 * them as one batch. The producers' running flags and event caches are the state shared between
 * this thread and their async batch threads.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.DeviceSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.service.NetIpPortStatService;
import com.dortedex.aam.admin.service.SipMicService;
import com.dortedex.aam.admin.service.TestToneService;
import com.dortedex.aam.admin.service.ZoneService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.util.SpringEnv;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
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
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Excluded under the testAll profile, so no listener bean or connection exists there.
 */
@Component
@Scope("singleton")
@Profile("!testAll")
public class PgListener {

    private static final Logger log = LoggerFactory.getLogger(PgListener.class);

    /**
     * entire schedulers including events and calendars
     */
    private static final List<String> schedulerCompleteTables = List.of();

    /**
     * only booleans of exists? and enabled?
     */
    private static final List<String> schedulerSimplifiedTables = List.of(
            "aam_prop_source",
            "aam_dev_source",
            "aam_prop",
            "db_itf_schedulers",
            "db_itf_scheduler_calendar",
            "aam_colour_map",
            "aam_colour"
    );

    /**
     * Lists are matched against the lowercased getT value of a subscribe event. A table may sit in
     * several lists, and then each matching handler receives its own event.
     */
    private static final List<String> volumesTables = List.of(
            "aam_prop",
            "aam_prop_category",
            "aam_prop_stat",
            "aam_prop_category_stat"
    );

    private static final List<String> deviceDetailTables = List.of(
            "aam_zone_sink",
            "aam_dev",
            "aam_dis_dev",
            "aam_prop_source",
            "aam_dev_sink"
    );

    private static final List<String> maintenanceTables = List.of("aam_maintenance");

    private static final List<String> sipMicTables = List.of(
            "aam_dev",
            "aam_dev_control"
    );

    private static final List<String> sipServerTables = List.of(
            "sip_stack_users",
            "sip_stack_registrar",
            "sip_stack_cfg"
    );

    private static final List<String> contentZoneTables = List.of(
            "aam_zone",
            "aam_zone_sink",
            "aam_prop_source",
            "aam_dev",
            "aam_dev_source",
            "db_itf_schedulers"
    );

    /**
     * Matching here is only the first filter; processPhysicalZone also drops zones whose type is
     * not PHYSICAL.
     */
    private static final List<String> physicalZoneTables = List.of("aam_zone");

    /**
     * Library item changes bypass the producers: processLibraryItem puts only updates on
     * notifiQueue.
     */
    private static final List<String> libraryItemTables = List.of("aam_library_item");
    private static final List<String> mediaNetSourceTables = List.of("media_net_source", "media_net_source_entry");
    /**
     * The batching window every producer waits for more events of the same batch.
     */
    private static final int MIN_MS_BETWEEN_NOTIF = 1000; //message that comes in smaller time differences between messages in a batch;

    private final DataSource dataSource;

    private final DeviceSender deviceSender;
    /**
     * Dedicated session that holds the LISTEN registrations. init sets conn and pgConn together,
     * and again after each database error.
     */
    private Connection conn;
    private PGConnection pgConn;

    /**
     * Set by the first listenToPgNotifications call so that only one polling loop runs, and
     * cleared when that loop ends.
     */
    private AtomicBoolean isRunning;

    private final SchedulerNotificationProducer schedulerNotificationProducer;
    private final VolumesNotificationProducer volumesNotificationProducer;
    private final DeviceDetailNotificationProducer deviceDetailNotificationProducer;
    private final MaintenanceNotificationProducer maintenanceNotificationProducer;
    private final SipMicNotificationProducer sipMicNotificationProducer;
    private final SipServerNotificationProducer sipServerNotificationProducer;
    private final ContentZoneNotificationProducer contentZoneNotificationProducer;
    private final PhysicalZoneNotificationProducer physicalZoneNotificationProducer;
    private final MediaNetSourceNotificationProducer mediaNetSourceNotificationProducer;

    @Autowired
    private Environment environment;


    private final TestToneService testToneService;
    private final SipMicService sipMicService;

    private final ZoneService zoneService;

    private final NetIpPortStatService netIpPortStatService;

    /**
     * Only the value "false", in any letter case, disables listening; any other value leaves it
     * enabled.
     */
    @Value("${websocket.PgListener.allowed}")
    private String allowedPgListener;

    /**
     * Static, and replaced in the constructor; with this singleton bean that gives one queue per
     * application context. LinkedBlockingDeque's default capacity is Integer.MAX_VALUE.
     */
    public static BlockingQueue<BasicNotificationEvent> notifiQueue;

    /**
     * Only stores collaborators; no database work happens until init.
     */
    public PgListener(
            final DataSource dataSource,
            final DeviceSender deviceSender,
            final SchedulerNotificationProducer schedulerNotificationProducer,
            final VolumesNotificationProducer volumesNotificationProducer,
            final DeviceDetailNotificationProducer deviceDetailNotificationProducer,
            final MaintenanceNotificationProducer maintenanceNotificationProducer,
            final SipMicNotificationProducer sipMicNotificationProducer,
            final SipServerNotificationProducer sipServerNotificationProducer,
            final ContentZoneNotificationProducer contentZoneNotificationProducer,
            final PhysicalZoneNotificationProducer physicalZoneNotificationProducer,
            MediaNetSourceNotificationProducer mediaNetSourceNotificationProducer,
            final TestToneService testToneService,
            final SipMicService sipMicService,
            final NetIpPortStatService netIpPortStatService,
            final ZoneService zoneService) {

        this.dataSource = dataSource;
        this.deviceSender = deviceSender;
        this.schedulerNotificationProducer = schedulerNotificationProducer;
        this.volumesNotificationProducer = volumesNotificationProducer;
        this.deviceDetailNotificationProducer = deviceDetailNotificationProducer;
        this.maintenanceNotificationProducer = maintenanceNotificationProducer;
        this.sipMicNotificationProducer = sipMicNotificationProducer;
        this.sipServerNotificationProducer = sipServerNotificationProducer;
        this.contentZoneNotificationProducer = contentZoneNotificationProducer;
        this.physicalZoneNotificationProducer = physicalZoneNotificationProducer;
        this.mediaNetSourceNotificationProducer = mediaNetSourceNotificationProducer;
        this.isRunning = new AtomicBoolean(false);
        this.testToneService = testToneService;
        this.sipMicService = sipMicService;
        this.netIpPortStatService = netIpPortStatService;
        this.zoneService = zoneService;
        notifiQueue = new LinkedBlockingDeque<>();
    }

    @PostConstruct
    public void init() throws SQLException {

        // Checked before any connection is taken, so a disabled listener holds no database
        // connection.
        if (allowedPgListener != null && "false".equals(allowedPgListener.toLowerCase())) {
            log.info("Notification listener init skipped. Disabled by property \"websocket.PgListener.allowed\"");
            return;
        }

        // In a pure unit-test environment no connection is opened and pgConn stays null, which is
        // why the listening loop makes the same check first.
        if (SpringEnv.isPureUnitTest(environment)) return;
        // The connection is taken from the DataSource and kept open, because LISTEN registrations
        // belong to the session. unwrap exposes the driver's PGConnection, which is needed for
        // getNotifications.
        conn = dataSource.getConnection();
        pgConn = conn.unwrap(org.postgresql.PGConnection.class);

        // Each LISTEN runs in its own statement closed by try-with-resources; the registration
        // stays on the connection after the statement closes.
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("LISTEN " + "subscribe");
        }
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("LISTEN " + "statnotif");
        }
    }

    @Async
    @EventListener(ApplicationReadyEvent.class)
    public void listenToPgNotifications() {

        if (SpringEnv.isPureUnitTest(environment)) return;

        // getAndSet makes the check and the claim one atomic step, so a second call returns at
        // once while the first loop runs.
        if (isRunning.getAndSet(true)) {
            return;
        }

        if (allowedPgListener != null && "false".equals(allowedPgListener.toLowerCase())) {
            log.info("Notification listening thread has NOT been started. Disabled by property \"websocket.PgListener.allowed\"");
            return;
        }

        log.info("Notification listening thread has been started");

        // SQLExceptions are handled inside the loop, so a database error leads to a reconnect
        // attempt rather than ending the thread.
        while (true) {
            try {

                /*
                 * Wait a while for an async notification
                 */
                PGNotification[] notifications = pgConn.getNotifications(90000);
                // A null result means the 90 s wait passed with nothing received.
                if (notifications != null) {

                    for (PGNotification notification : notifications) {
                        final String jsonString = notification.getParameter();
                        log.debug("Notification listening thread: {} notification received: {}", notification.getName(), jsonString);

                        // Each notification is routed by channel name; names other than the two
                        // listened channels are ignored.
                        if (notification.getName() != null && notification.getName().equals("statnotif")) {
                            processStatnotif(jsonString);
                        }

                        if (notification.getName() != null && notification.getName().equals("subscribe")) {
                            processSubscribe(jsonString);
                        }
                    }

                } else {
                    /*
                     * no notification within the wait time
                     */
                    log.info("Notification listening thread received no events for 90 seconds, checking connection...");
                    // A failed check is only logged. The loop keeps polling; a lost connection
                    // shows as an SQLException of the next poll.
                    if (!conn.isValid(10)) {
                        log.warn("Notification listening thread DB connection timeout");
                    }
                }
            } catch (SQLException e) {
                /*
                 * connection was lost
                 */
                log.warn("Notification listening thread DB connection failed; reconnecting...");
                // Parsing and processing errors are caught inside processStatnotif and
                // processSubscribe. A database error closes the connection, and init opens a new
                // one that listens again; while the database is down, this is tried once a second.
                try {
                    // The broken session is closed before init takes a fresh connection.
                    conn.close();
                } catch (SQLException closeError) {
                    // nothing to log
                }
                try {
                    Thread.sleep(MIN_MS_BETWEEN_NOTIF);
                    // If init fails, conn and pgConn still refer to the closed connection, so the
                    // next getNotifications throws again and this branch repeats.
                    init();
                } catch (SQLException reconnectError) {
                    log.warn("Notification listening thread could not reconnect: {}", reconnectError.getMessage());
                } catch (InterruptedException interrupted) {
                    // The interrupt flag is restored before breaking; an interrupt during this
                    // sleep is the only way out of the loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        // An interrupt ends the loop; the listening connection is closed here.
        try {
            conn.close();
        } catch (SQLException e) {
            // nothing to log
        }
        // Cleared so that a later call to listenToPgNotifications can start a loop again.
        isRunning.set(false);
    }

    /**
     * Statistics notifications are not batched. Each payload is parsed into a DbEvent, converted
     * by ClientEvent.fromDbEvent and sent at once as one JSON-RPC "update". Both catch blocks only
     * log, so a bad payload never reaches the listening loop.
     */
    private void processStatnotif(String jsonString) {
        try {
            final var dbEvent = new ObjectMapper().readValue(jsonString, DbEvent.class);
            final var clientJson = ClientEvent.fromDbEvent(dbEvent);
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

    /**
     * Parses the payload into a SubscribeEvent, whose getT, getK and getE values drive all routing
     * below. Like processStatnotif, it logs every error and swallows it.
     */
    protected void processSubscribe(String jsonString) {
        try {
            log.info("Subscribe channel notification: " + jsonString);
            SubscribeEvent dbEvent = new ObjectMapper().readValue(jsonString, SubscribeEvent.class);
            processEventsInternal(dbEvent);
        } catch (JsonProcessingException e) {
            log.error("Notification parsing failed: {}", jsonString);
        } catch (Exception e) {
            log.error("Notification processing failed", e);
        }
    }

    /**
     * Each list is checked on its own, with no else, so one event can reach several handlers. For
     * example, aam_prop_source matches the simplified scheduler, device detail and content zone
     * lists and is handled three times. A null getT matches nothing.
     */
    protected void processEventsInternal(SubscribeEvent dbEvent) {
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
        if (dbEvent.getT() != null && sipMicTables.contains(dbEvent.getT().toLowerCase())) {
            processSipMic(dbEvent);
        }
        if (dbEvent.getT() != null && sipServerTables.contains(dbEvent.getT().toLowerCase())) {
            processSipServer(dbEvent);
        }
        if (dbEvent.getT() != null && contentZoneTables.contains(dbEvent.getT().toLowerCase())) {
            processContentZone(dbEvent);
        }
        if (dbEvent.getT() != null && physicalZoneTables.contains(dbEvent.getT().toLowerCase())) {
            processPhysicalZone(dbEvent);
        }
        if (dbEvent.getT() != null && libraryItemTables.contains(dbEvent.getT().toLowerCase())) {
            processLibraryItem(dbEvent);
        }
        if (dbEvent.getT() != null && mediaNetSourceTables.contains(dbEvent.getT().toLowerCase())) {
            processMediaNetSourceItem(dbEvent);
        }
    }

    /**
     * Batching pattern shared by most handlers. When the producer is idle, the event is added and
     * an async wait of MIN_MS_BETWEEN_NOTIF is started, after which the producer sends the cached
     * events. While it waits, later events join the cache unless one with the same type and id is
     * already there. Example: two updates of aam_prop with key 7 within one second give one cached
     * event and one message.
     */
    private void processVolumes(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!volumesNotificationProducer.isRunning()) {
            volumesNotificationProducer.getEventCache().add(notificationEvent);
            volumesNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            if (isNewRecord(notificationEvent, volumesNotificationProducer.getEventCache())) {
                volumesNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    private void processDeviceDetail(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!deviceDetailNotificationProducer.isRunning()) {
            deviceDetailNotificationProducer.getEventCache().add(notificationEvent);
            deviceDetailNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            if (isNewRecord(notificationEvent, deviceDetailNotificationProducer.getEventCache())) {
                deviceDetailNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    /**
     * Returns false only when the cache holds an event with an equal non-null type and an equal
     * non-null id, so events with a null id are always added. The cache is scanned linearly.
     */
    private boolean isNewRecord(BasicNotificationEvent notificationEvent, List<BasicNotificationEvent> eventCache) {
        for (BasicNotificationEvent event : eventCache) {
            if (event.getType() != null && event.getType().equals(notificationEvent.getType()))
                if (event.getId() != null && event.getId().equals(notificationEvent.getId())) return false;
        }
        return true;
    }

    /**
     * Simple events carry neither id nor operation, so the dedupe compares type only. Three
     * aam_colour changes inside one window send a single aam_colour event.
     */
    private void processSimplifiedScheduler(SubscribeEvent dbEvent) {
        // only one event per table type is kept in a batch
        final BasicNotificationEvent notificationEvent = transformSimpleEvent(dbEvent);
        if (!schedulerNotificationProducer.isRunning()) {
            schedulerNotificationProducer.getEventCache().add(notificationEvent);
            schedulerNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            List<String> typeStringList =
                    schedulerNotificationProducer.getEventCache().stream().
                            map(BasicNotificationEvent::getType).collect(Collectors.toList());
            if (!typeStringList.contains(notificationEvent.getType())) {
                schedulerNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    /**
     * Uses the same producer as the simplified path but keeps full events, deduplicated by type
     * and id.
     */
    private void processCompleteScheduler(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!schedulerNotificationProducer.isRunning()) {
            schedulerNotificationProducer.getEventCache().add(notificationEvent);
            schedulerNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            if (isNewRecord(notificationEvent, schedulerNotificationProducer.getEventCache())) {
                schedulerNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    /**
     * Only a raw getE value of exactly 2 is considered, without transformOperation. A code such as
     * 258, which transformOperation maps to UPDATE, does not pass this test. A set-ident command
     * is batched, an update-ip-port command makes the producer delete the matching command, and
     * anything else is dropped.
     */
    private void processMaintenance(SubscribeEvent dbEvent) {
        if (dbEvent.getE() == 2 && testToneService.isSetIdentCommand(dbEvent.getK())) {
            final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
            if (!maintenanceNotificationProducer.isRunning()) {
                maintenanceNotificationProducer.getEventCache().add(notificationEvent);
                maintenanceNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
            } else {
                if (isNewRecord(notificationEvent, maintenanceNotificationProducer.getEventCache())) {
                    maintenanceNotificationProducer.getEventCache().add(notificationEvent);
                }
            }
        } else if (dbEvent.getE() == 2 && netIpPortStatService.isUpdateIpPortCommand(dbEvent.getK())) {
            final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
            maintenanceNotificationProducer.deleteCommand(notificationEvent);
        }
    }

    /**
     * Events that isSipMic rejects are dropped before any batching.
     */
    private void processSipMic(SubscribeEvent dbEvent) {
        if (isSipMic(dbEvent)) {
            final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
            if (!sipMicNotificationProducer.isRunning()) {
                sipMicNotificationProducer.getEventCache().add(notificationEvent);
                sipMicNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
            } else {
                if (isNewRecord(notificationEvent, sipMicNotificationProducer.getEventCache())) {
                    sipMicNotificationProducer.getEventCache().add(notificationEvent);
                }
            }
        }
    }

    private void processSipServer(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!sipServerNotificationProducer.isRunning()) {
            sipServerNotificationProducer.getEventCache().add(notificationEvent);
            sipServerNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            if (isNewRecord(notificationEvent, sipServerNotificationProducer.getEventCache())) {
                sipServerNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    private void processContentZone(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!contentZoneNotificationProducer.isRunning()) {
            contentZoneNotificationProducer.getEventCache().add(notificationEvent);
            contentZoneNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            if (isNewRecord(notificationEvent, contentZoneNotificationProducer.getEventCache())) {
                contentZoneNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    private void processPhysicalZone(SubscribeEvent dbEvent) {
        if (isPhysicalZone(dbEvent)) {
            final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
            if (!physicalZoneNotificationProducer.isRunning()) {
                physicalZoneNotificationProducer.getEventCache().add(notificationEvent);
                physicalZoneNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
            } else {
                if (isNewRecord(notificationEvent, physicalZoneNotificationProducer.getEventCache())) {
                    physicalZoneNotificationProducer.getEventCache().add(notificationEvent);
                }
            }
        }
    }

    /**
     * Library items skip batching. Only events whose operation maps to UPDATE are queued; inserts,
     * deletes and unknown codes are dropped.
     */
    private void processLibraryItem(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if ("UPDATE".equals(notificationEvent.getOperation())) {
            notifiQueue.add(notificationEvent);
        }
    }

    /**
     * Same idle-or-running batching as processVolumes, for the media net source producer.
     */
    private void processMediaNetSourceItem(SubscribeEvent dbEvent) {
        final BasicNotificationEvent notificationEvent = transformEvent(dbEvent);
        if (!mediaNetSourceNotificationProducer.isRunning()) {
            mediaNetSourceNotificationProducer.getEventCache().add(notificationEvent);
            mediaNetSourceNotificationProducer.startWaitingForMoreMessages(MIN_MS_BETWEEN_NOTIF);
        } else {
            if (isNewRecord(notificationEvent, mediaNetSourceNotificationProducer.getEventCache())) {
                mediaNetSourceNotificationProducer.getEventCache().add(notificationEvent);
            }
        }
    }

    /**
     * Defaults to true, so aam_dev_control events and aam_dev deletes pass without a lookup. For
     * any other aam_dev event, sipMicService.isSipMic decides. getT is non-null here because
     * processEventsInternal has already checked it.
     */
    private boolean isSipMic(SubscribeEvent dbEvent) {
        boolean result = true;
        if (dbEvent.getT().equalsIgnoreCase("aam_dev") &&
                (transformEvent(dbEvent).getOperation() == null || !"DELETE".equals(transformEvent(dbEvent).getOperation()))) {
            result = sipMicService.isSipMic(dbEvent.getK());
        }
        return result;
    }

    /**
     * Same shape as isSipMic: deletes pass. For any other aam_zone event, the zone is loaded and
     * kept only if it exists and its type is PHYSICAL, so a zone that is not found gives false.
     */
    private boolean isPhysicalZone(SubscribeEvent dbEvent) {
        boolean result = true;
        if (dbEvent.getT().equalsIgnoreCase("aam_zone") &&
                (transformEvent(dbEvent).getOperation() == null || !"DELETE".equals(transformEvent(dbEvent).getOperation()))) {
            ZoneJson zone = zoneService.getZone(dbEvent.getK());
            result = zone != null && zone.getType().equals(NetspkEAamZoneType.PHYSICAL);
        }
        return result;
    }

    /**
     * Copies the getK value to id and the getT value to type, and maps getE through
     * transformOperation. This is the record that isNewRecord compares by type and id.
     */
    protected BasicNotificationEvent transformEvent(SubscribeEvent dbEvent) {
        final BasicNotificationEvent result = new BasicNotificationEvent();
        result.setId(dbEvent.getK());
        result.setType(dbEvent.getT());
        result.setOperation(transformOperation(dbEvent.getE()));
        return result;
    }

    private BasicNotificationEvent transformSimpleEvent(SubscribeEvent dbEvent) {
        final BasicNotificationEvent result = new BasicNotificationEvent();
        // The null id keeps these events out of id-based matching; processSimplifiedScheduler
        // dedupes them by type instead.
        result.setId(null);
        result.setType(dbEvent.getT());
        result.setOperation(null); // no create/delete/modify is specified for simple events
        return result;
    }

    /**
     * Subtracts fixed amounts from the largest down, each at most once, then maps 1, 2 and 4 to
     * INSERT, UPDATE and DELETE, and any other remainder to null. Examples: 8194 loses 8192 and
     * gives UPDATE; 260 loses 256 and gives DELETE; 3 gives null. The tests are strict, so 256
     * itself is not reduced and gives null. A null argument throws NullPointerException on
     * unboxing.
     */
    private String transformOperation(Integer e) {
        if (e > 8192) e -= 8192;
        if (e > 6144) e -= 6144;
        if (e > 4096) e -= 4096;
        if (e > 2048) e -= 2048;
        if (e > 1024) e -= 1024;
        if (e > 512) e -= 512;
        if (e > 256) e -= 256;
        if (e == 1) {
            return "INSERT";
        } else if (e == 2) {
            return "UPDATE";
        } else if (e == 4) {
            return "DELETE";
        }
        return null;
    }
}
