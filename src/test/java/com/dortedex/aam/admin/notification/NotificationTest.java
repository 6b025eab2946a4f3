/*
 * Starts the whole program on a random port, subscribes STOMP clients to notification topics, and
 * checks that each kind of change reaches the right topic: zone changes made through the HTTP API,
 * rows written straight through JDBC, and raw PostgreSQL NOTIFY messages. subscribe opens a new
 * WebSocket session for each call and collects JSON payloads into a queue. next takes the
 * following non-empty message from that queue, and exchange sends an authenticated JSON request.
 * One CoreStandIn runs against the same database for the whole class. Zone names and MAC addresses
 * are made unique with System.nanoTime, so tests and repeated runs on a shared database don't
 * collide.
 */
package com.dortedex.aam.admin.notification;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import stubs.CoreStandIn;

/**
 * Changes through the HTTP API and status notifications of the database reach STOMP
 * clients of the started program, batched per producer; a test tone's result comes from the core
 * stand-in.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NotificationTest {

    /**
     * Port the embedded server was bound to; only subscribe needs it, because TestRestTemplate
     * already targets this port by itself.
     */
    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * JDBC URL of the program's own database, passed to CoreStandIn so both work on the same
     * tables.
     */
    @Value("${spring.datasource.jdbc-url}")
    private String url;

    private CoreStandIn core;
    private final ObjectMapper json = new ObjectMapper();

    @BeforeAll
    void startCore() throws Exception {
        core = CoreStandIn.start(url, "postgres", "");
    }

    @AfterAll
    void stopCore() throws Exception {
        core.close();
    }

    /**
     * Connects a new STOMP client to /stomp/notification/ plus endpoint, waits at most 10 seconds
     * for the session, and subscribes to topic. It returns a queue that receives every frame's
     * parsed payload. The session isn't disconnected in this class.
     */
    private BlockingQueue<JsonNode> subscribe(String endpoint, String topic) throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        // The Jackson converter, together with getPayloadType returning JsonNode, makes each frame
        // arrive as a parsed JsonNode.
        client.setMessageConverter(new MappingJackson2MessageConverter());
        StompSession session = client.connect("ws://localhost:" + port + "/stomp/notification/" + endpoint,
                new StompSessionHandlerAdapter() { }).get(10, TimeUnit.SECONDS);
        // handleFrame runs on the client's own thread, so a blocking queue hands the messages
        // safely to the test thread waiting in poll.
        BlockingQueue<JsonNode> messages = new LinkedBlockingQueue<>();
        session.subscribe(topic, new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return JsonNode.class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                messages.add((JsonNode) payload);
            }
        });
        // The SUBSCRIBE frame is sent asynchronously; this pause lets the broker register it, so a
        // change made right after subscribe returns is not broadcast before anyone listens.
        Thread.sleep(300);
        return messages;
    }

    /**
     * Each poll waits up to 10 seconds, so a run of empty batches can stretch the total wait. A
     * message whose params is an object rather than an array, such as a device status, is returned
     * without skipping. If nothing arrives, the assertion fails the test.
     */
    private JsonNode next(BlockingQueue<JsonNode> messages) throws InterruptedException {
        JsonNode message = messages.poll(10, TimeUnit.SECONDS);
        // Events that arrive together can start two batches of a producer; the later one goes out empty
        while (message != null && message.path("params").isArray() && message.path("params").isEmpty()) {
            message = messages.poll(10, TimeUnit.SECONDS);
        }
        assertThat(message).as("a notification").isNotNull();
        return message;
    }

    /**
     * Runs the OAuth2 password grant for every call. The form carries the user credentials, basic
     * auth carries the client credentials, and access_token from the reply becomes the bearer
     * token. A fresh token for each request means expiry never has to be handled.
     */
    private HttpHeaders headers(String contentType) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "password");
        form.add("username", "root");
        form.add("password", "admin");
        HttpHeaders login = new HttpHeaders();
        login.setBasicAuth("client", "client-secret");
        login.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        JsonNode token = rest.postForObject("/oauth/token", new HttpEntity<>(form, login), JsonNode.class);
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token.path("access_token").asText());
        headers.setContentType(MediaType.valueOf(contentType));
        return headers;
    }

    /**
     * Returns the parsed response body without checking the status; callers read data.id from it
     * when they need the new object's id.
     */
    private JsonNode exchange(String path, HttpMethod method, String body) {
        return rest.exchange(path, method, new HttpEntity<>(body, headers(MediaType.APPLICATION_JSON_VALUE)), JsonNode.class).getBody();
    }

    @Test
    void zoneChangesReachClientsInOneBatch() throws Exception {
        // Subscribing first makes sure the INSERT notification of the zone created next is
        // captured.
        BlockingQueue<JsonNode> zones = subscribe("devicedetail", "/topic/physicalzone");
        String name = "N" + System.nanoTime();
        // The new zone's id is taken from data.id of the response and then looked for among the
        // notification's params.
        int zone = exchange("/webapi/v1/zones?type=PHYSICAL", HttpMethod.POST, "{\"name\": \"" + name + "\"}").path("data").path("id").asInt();
        JsonNode created = next(zones);
        assertThat(created.path("method").asText()).isEqualTo("update");
        assertThat(created.path("params").toString()).contains("\"id\":" + zone, "\"type\":\"aam_zone\"", "\"operation\":\"INSERT\"");

        // Two renames sent back to back are expected in a single batch with just one UPDATE entry,
        // so changes to the same row within a batch must collapse into one.
        exchange("/webapi/v1/zones/" + zone + "?type=PHYSICAL", HttpMethod.PUT, "{\"name\": \"" + name + "a\"}");
        exchange("/webapi/v1/zones/" + zone + "?type=PHYSICAL", HttpMethod.PUT, "{\"name\": \"" + name + "b\"}");
        JsonNode renamed = next(zones);
        assertThat(renamed.path("params")).hasSize(1);
        assertThat(renamed.path("params").get(0).path("operation").asText()).isEqualTo("UPDATE");

        exchange("/webapi/v1/zones?type=CONTENT", HttpMethod.POST, "{\"name\": \"" + name + "c\"}");
        // Waits 2 seconds to confirm absence: content zones must not be published on the
        // physicalzone topic.
        assertThat(zones.poll(2, TimeUnit.SECONDS)).as("no notification of a content zone").isNull();
    }

    @Test
    void notificationsGoOnWhenTheListeningConnectionIsLost() throws Exception {
        BlockingQueue<JsonNode> zones = subscribe("devicedetail", "/topic/physicalzone");
        // Terminates every PostgreSQL backend whose current query starts with LISTEN, and requires
        // at least one of them to have been ended.
        assertThat(jdbcTemplate.queryForList("select pg_terminate_backend(pid) from pg_stat_activity where query like 'LISTEN %'",
                Boolean.class)).contains(true);
        // Changes go on until the listener has connected again
        JsonNode created = null;
        // At most ten tries of one second each. The loop stops at the first notification; if none
        // arrives, created stays null and the assertion below fails.
        for (int i = 0; i < 10 && created == null; i++) {
            exchange("/webapi/v1/zones?type=PHYSICAL", HttpMethod.POST, "{\"name\": \"L" + System.nanoTime() + "\"}");
            created = zones.poll(1, TimeUnit.SECONDS);
        }
        assertThat(created).as("a notification after the connection was lost").isNotNull();
        // The batches of the other zones go out before the next test subscribes
        Thread.sleep(1500);
    }

    @Test
    void changesAreRoutedToTheTopicsOfTheirTables() throws Exception {
        // All three subscriptions exist before the zone is created, so no queue misses the zone's
        // first notifications.
        BlockingQueue<JsonNode> volumes = subscribe("volumes", "/topic/volumes");
        BlockingQueue<JsonNode> scheduler = subscribe("scheduler", "/topic/scheduler");
        BlockingQueue<JsonNode> contentZones = subscribe("devicedetail", "/topic/contentzone");
        int zone = exchange("/webapi/v1/zones?type=CONTENT", HttpMethod.POST, "{\"name\": \"R" + System.nanoTime() + "\"}").path("data").path("id").asInt();
        // findValues gathers objectId fields at any depth, so the zone is found wherever it sits
        // in the batch.
        assertThat(next(volumes).path("params").findValues("objectId").toString()).contains(String.valueOf(zone));
        // A class setting of the zone names the zone
        jdbcTemplate.update("insert into aam_prop_category (propid, categoryid) select p.id, c.id from aam_prop p, aam_category c"
                + " where p.objecttype = 1 and p.objectid = ? and c.siteid = 1 and c.type = 1", zone);
        // A row inserted only through SQL is expected on three topics: on volumes as a ZONE entry
        // for the zone, on contentzone as an aam_zone entry with the zone's id, and on scheduler
        // as aam_prop entries that leave out the zone id.
        JsonNode classSetting = next(volumes).path("params").get(0);
        assertThat(classSetting.path("objectId").asInt()).isEqualTo(zone);
        assertThat(classSetting.path("objectType").asText()).isEqualTo("ZONE");
        assertThat(next(contentZones).path("params").toString()).contains("\"type\":\"aam_zone\"", "\"id\":" + zone);
        JsonNode simplified = next(scheduler).path("params");
        assertThat(simplified.findValues("type").toString()).contains("aam_prop");
        assertThat(simplified.findValues("id").toString()).doesNotContain(String.valueOf(zone));
    }

    @Test
    void deviceStatusReachesClients() throws Exception {
        BlockingQueue<JsonNode> devices = subscribe("devices", "/topic/devices");
        // Each byte comes from one nanoTime reading. If all three readings were 0x12345678, the
        // shifts and masks would give 34, 56 and 78, producing 04:00:00:34:56:78.
        String mac = String.format("04:00:00:%02x:%02x:%02x", System.nanoTime() >> 16 & 0xFF, System.nanoTime() >> 8 & 0xFF, System.nanoTime() & 0xFF);
        // Only the discovered-device row is written directly. The assignment call then creates the
        // aam_dev row that the status update below selects by stringid.
        jdbcTemplate.update("insert into aam_dis_dev (stringid, type, name) values (?, 1, 'Speaker')", mac);
        exchange("/webapi/v1/assignedDevices", HttpMethod.POST, "{\"macs\": [\"" + mac + "\"]}");
        // Setting status 1 in SQL is expected to arrive as a DEV_STATUS notification with ONLINE.
        // Here params is an object, so next returns it straight away.
        jdbcTemplate.update("update aam_dev set status = 1 where stringid = ?", mac);
        JsonNode status = next(devices);
        assertThat(status.path("params").path("notification").asText()).isEqualTo("DEV_STATUS");
        assertThat(status.path("params").path("data").path("mac").asText()).isEqualTo(mac);
        assertThat(status.path("params").path("data").path("status").asText()).isEqualTo("ONLINE");

        // A hand-written NOTIFY on statnotif with the device's stringid and status 2 is expected
        // to reach the same topic as OFFLINE.
        jdbcTemplate.execute("notify statnotif, '{\"notification\": 0, \"action\": \"update\", \"data\": {\"stringid\": \"" + mac + "\", \"status\": 2}}'");
        assertThat(next(devices).path("params").path("data").path("status").asText()).isEqualTo("OFFLINE");
    }

    @Test
    void testToneResultReachesClients() throws Exception {
        BlockingQueue<JsonNode> tones = subscribe("testtone", "/topic/testtone");
        // The 06 prefix keeps these MACs apart from the 04 ones of the device status test.
        String mac = String.format("06:00:00:%02x:%02x:%02x", System.nanoTime() >> 16 & 0xFF, System.nanoTime() >> 8 & 0xFF, System.nanoTime() & 0xFF);
        jdbcTemplate.update("insert into aam_dis_dev (stringid, type, name) values (?, 1, 'Speaker')", mac);
        exchange("/webapi/v1/assignedDevices", HttpMethod.POST, "{\"macs\": [\"" + mac + "\"]}");
        // Sinks created for the newly assigned device; ids.get(0) below throws if the assignment
        // created none.
        List<Integer> ids = jdbcTemplate.queryForList("select s.id from aam_dev_sink s join aam_dev d on d.id = s.devid where d.stringid = ?", Integer.class, mac);
        int device = jdbcTemplate.queryForObject("select id from aam_dev where stringid = ?", Integer.class, mac);

        assertThat(rest.exchange("/webapi/v1/testTone", HttpMethod.POST, new HttpEntity<>("{\"sinkId\": " + ids.get(0) + ", \"toneLength\": 3}",
                headers(MediaType.APPLICATION_JSON_VALUE)), String.class).getStatusCode()).isEqualTo(HttpStatus.CREATED);
        // The tone produces two messages: first status true with the sink and device ids, then
        // status false once CoreStandIn has answered.
        JsonNode playing = next(tones).path("params").get(0);
        assertThat(playing.path("sinkId").asInt()).isEqualTo(ids.get(0));
        assertThat(playing.path("deviceId").asInt()).isEqualTo(device);
        assertThat(playing.path("status").asBoolean()).isTrue();
        JsonNode done = next(tones).path("params").get(0);
        assertThat(done.path("status").asBoolean()).isFalse();
        // The maintenance row named by the finished tone's id must no longer exist.
        assertThat(jdbcTemplate.queryForObject("select count(*) from aam_maintenance where id = ?", Integer.class, done.path("id").asInt())).isZero();
        // A sink id that doesn't exist still gets 201 Created.
        assertThat(rest.exchange("/webapi/v1/testTone", HttpMethod.POST, new HttpEntity<>("{\"sinkId\": 2147483647, \"toneLength\": 1}",
                headers(MediaType.APPLICATION_JSON_VALUE)), String.class).getStatusCode()).isEqualTo(HttpStatus.CREATED);
    }
}
