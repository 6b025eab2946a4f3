/*
 * Drives the zone, device and source selection endpoints of both the /webapi/v1 and the /api/v1
 * interfaces through the call helper inherited from ApiTest. Each test builds its own zones
 * through the helpers below, with names carrying a prefix unique to the test, so list queries
 * filtered by that prefix see only this test's rows. Sources and discovered devices are inserted
 * with JdbcTemplate. The web API wraps results in data and uses TRUE/FALSE strings, while the
 * public API returns bare objects with string ids and real booleans.
 */
package com.dortedex.aam.admin.zone;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.head;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Zone trees, their devices and the sources selected for content zones,
 * through both APIs with a bearer token. Sources are rows the source management would write.
 */
class ZoneApiTest extends ApiTest {

    /**
     * Content type for JSON merge patch bodies; JSON patch bodies go as
     * application/json-patch+json and are arrays of operations.
     */
    private static final String MERGE_PATCH = "application/merge-patch+json";

    private String prefix;

    @BeforeEach
    void logIn() throws Exception {
        // The nanoTime prefix makes every name unique to this test, so list filters and JSONPath
        // filters on it match only zones made here.
        prefix = "Z" + System.nanoTime() + "-";
    }

    /**
     * The same patch URLs take both merge patch and JSON patch bodies, so every body is sent with
     * an explicit content type.
     */
    private ResultActions send(MockHttpServletRequestBuilder request, String contentType, String body) throws Exception {
        return call(request.contentType(contentType).content(body));
    }

    /**
     * Callers go on with path(), which yields a missing node instead of throwing when a key is
     * absent, so asInt() then returns 0.
     */
    private JsonNode json(ResultActions result) throws Exception {
        return new ObjectMapper().readTree(result.andReturn().getResponse().getContentAsString());
    }

    /**
     * Creates a zone and returns data.id, failing unless the status is 201. A null parent is
     * concatenated as the JSON literal null, so parent null sends "parentZoneId": null.
     */
    private int zone(String type, String name, Integer parent) throws Exception {
        return json(send(post("/webapi/v1/zones").param("type", type), MediaType.APPLICATION_JSON_VALUE,
                "{\"name\": \"" + prefix + name + "\", \"parentZoneId\": " + parent + "}").andExpect(status().isCreated()))
                .path("data").path("id").asInt();
    }

    /**
     * Inserts a source tied, through insert-select, to site 1's category of the given type; if
     * site 1 has no such category no row comes back and queryForObject throws. Type 1 sources show
     * up under MUSIC and type 3 under ANNOUNCEMENT below.
     */
    private int source(String name, int categoryType) {
        return jdbcTemplate.queryForObject("insert into aam_dev_source (name, type, categoryid) select ?, 32, id from aam_category"
                + " where siteid = 1 and type = ? returning id", Integer.class, prefix + name, categoryType);
    }

    /**
     * Selects a source for a content zone in the given priority group and returns the selection
     * id, failing unless the status is 201.
     */
    private int selection(int zone, int source, String group) throws Exception {
        return json(send(post("/webapi/v1/zones/" + zone + "/sources"), MediaType.APPLICATION_JSON_VALUE,
                "{\"sourceId\": " + source + ", \"priorityGroup\": \"" + group + "\"}").andExpect(status().isCreated()))
                .path("data").path("id").asInt();
    }

    @Test
    void webApiManagesZoneTrees() throws Exception {
        int building = zone("PHYSICAL", "Building", null);
        int floor = zone("PHYSICAL", "Floor", building);
        int room = zone("PHYSICAL", "Room", floor);
        zone("CONTENT", "Music", null);

        // With size 2 the page holds Building and Floor in that order, while totalElements still
        // counts all three physical zones; the content zone Music is excluded.
        call(get("/webapi/v1/zones").param("type", "PHYSICAL").param("query", prefix).param("size", "2"))
                .andExpect(jsonPath("$.data[*].name", contains(prefix + "Building", prefix + "Floor")))
                .andExpect(jsonPath("$.page.totalElements").value(3));
        call(get("/webapi/v1/zones").param("type", "CONTENT").param("query", prefix)).andExpect(jsonPath("$.data[*].name", contains(prefix + "Music")));
        // maxChildDepth counts levels below the zone: Floor is 1 and Room 2.
        call(get("/webapi/v1/zones/" + building + "/maxChildDepth").param("type", "PHYSICAL")).andExpect(jsonPath("$.data.maxDepth").value(2));

        // PUT sets name and parent together, moving Room, renamed Hall, directly under Building.
        send(put("/webapi/v1/zones/" + room).param("type", "PHYSICAL"), MediaType.APPLICATION_JSON_VALUE,
                "{\"name\": \"" + prefix + "Hall\", \"parentZoneId\": " + building + "}").andExpect(status().isNoContent());
        send(patch("/webapi/v1/zones/" + room).param("type", "PHYSICAL"), MERGE_PATCH, "{\"hasMulticast\": \"TRUE\"}").andExpect(status().isNoContent());
        send(patch("/webapi/v1/zones/" + floor).param("type", "PHYSICAL"), "application/json-patch+json",
                "[{\"op\": \"replace\", \"path\": \"/name\", \"value\": \"" + prefix + "Level\"}]").andExpect(status().isNoContent());
        call(get("/webapi/v1/zones/" + room)).andExpect(jsonPath("$.data.name").value(prefix + "Hall"))
                .andExpect(jsonPath("$.data.parentZoneId").value(building)).andExpect(jsonPath("$.data.hasMulticast").value("TRUE"));
        call(get("/webapi/v1/zones/" + floor)).andExpect(jsonPath("$.data.name").value(prefix + "Level"));
        // With Hall moved up, only one level remains below Building.
        call(get("/webapi/v1/zones/" + building + "/maxChildDepth").param("type", "PHYSICAL")).andExpect(jsonPath("$.data.maxDepth").value(1));

        call(delete("/webapi/v1/zones/" + floor)).andExpect(status().isNoContent());
        // A deleted zone reads back as 410 Gone rather than 404.
        call(get("/webapi/v1/zones/" + floor)).andExpect(status().isGone());
    }

    @Test
    void zoneRulesAndErrors() throws Exception {
        int top = zone("PHYSICAL", "Top", null);
        int child = zone("PHYSICAL", "Child", top);
        int content = zone("CONTENT", "Content", null);

        // Making Top a child of its own child would close a loop; the error is attached to
        // parentZoneId.
        send(patch("/webapi/v1/zones/" + top).param("type", "PHYSICAL"), MERGE_PATCH, "{\"parentZoneId\": " + child + "}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value("parentZoneId"));
        // A physical zone cannot take a content zone as parent.
        send(patch("/webapi/v1/zones/" + child).param("type", "PHYSICAL"), MERGE_PATCH, "{\"parentZoneId\": " + content + "}")
                .andExpect(status().isBadRequest());
        send(post("/webapi/v1/zones").param("type", "PHYSICAL"), MediaType.APPLICATION_JSON_VALUE, "{\"name\": \"x\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value("name"));
        // A parent id that matches no zone is a bad request, not Gone.
        send(post("/webapi/v1/zones").param("type", "PHYSICAL"), MediaType.APPLICATION_JSON_VALUE,
                "{\"name\": \"" + prefix + "Orphan\", \"parentZoneId\": 2147483647}").andExpect(status().isBadRequest());
        // The content zone addressed with type PHYSICAL is reported as Gone, as if it did not
        // exist.
        send(patch("/webapi/v1/zones/" + content).param("type", "PHYSICAL"), MERGE_PATCH, "{\"name\": \"" + prefix + "X\"}")
                .andExpect(status().isGone());
        // A single object instead of an array of operations is refused as a JSON patch.
        send(patch("/webapi/v1/zones/" + top).param("type", "PHYSICAL"), "application/json-patch+json", "{\"op\": \"add\"}")
                .andExpect(status().isBadRequest());
        // MAYBE is refused for hasMulticast, and the next line's patch on a path the zone lacks is
        // refused too.
        send(patch("/api/v1/physicalZones/" + top), MERGE_PATCH, "{\"hasMulticast\": \"MAYBE\"}").andExpect(status().isBadRequest());
        send(patch("/api/v1/physicalZones/" + top), "application/json-patch+json", "[{\"op\": \"replace\", \"path\": \"/none\", \"value\": 1}]")
                .andExpect(status().isBadRequest());
        // An id that matches no zone reads as Gone in the web API.
        call(get("/webapi/v1/zones/" + Integer.MAX_VALUE)).andExpect(status().isGone());
        // A non-numeric id in the public API path is a bad request.
        call(get("/api/v1/contentZones/abc")).andExpect(status().isBadRequest());
    }

    @Test
    void sinksAreAssignedToZonesAndTheirDevicesListed() throws Exception {
        int top = zone("PHYSICAL", "Top", null);
        int leaf = zone("PHYSICAL", "Leaf", top);
        // Takes three 8-bit slices of separate nanoTime readings; >> binds tighter than &, so each
        // part is (t >> n) & 0xFF, printed as two hex digits, e.g. a slice of 0x3a gives 3a.
        String mac = String.format("02:00:00:%02x:%02x:%02x", System.nanoTime() >> 16 & 0xFF, System.nanoTime() >> 8 & 0xFF, System.nanoTime() & 0xFF);
        // A discovered device row with that MAC; posting the MAC to assignedDevices is what brings
        // about the device and sink rows read on the line after.
        jdbcTemplate.update("insert into aam_dis_dev (stringid, type, name) values (?, 1, ?)", mac, prefix + "Speaker");
        send(post("/webapi/v1/assignedDevices"), MediaType.APPLICATION_JSON_VALUE, "{\"macs\": [\"" + mac + "\"]}").andExpect(status().isNoContent());
        int sink = jdbcTemplate.queryForObject("select s.id from aam_dev_sink s join aam_dev d on d.id = s.devid where d.stringid = ?", Integer.class, mac);

        // The list mixes the real sink with an id that matches none; the call still answers 200
        // and names only the real sink in successfulIds.
        send(post("/webapi/v1/zones/" + leaf + "/sinksAssigment"), MediaType.APPLICATION_JSON_VALUE, "{\"sinkIds\": [" + sink + ", 2147483647]}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.successfulIds", contains(sink)));
        call(get("/webapi/v1/zones/" + leaf + "/devices")).andExpect(jsonPath("$.data[*].mac", contains(mac)));
        // devices lists only what is assigned to the zone itself, so Top is empty, while
        // devicesRec includes subzones and shows the sink's zone as Leaf.
        call(get("/webapi/v1/zones/" + top + "/devices")).andExpect(jsonPath("$.data.length()").value(0));
        call(get("/webapi/v1/zones/" + top + "/devicesRec")).andExpect(jsonPath("$.data[*].mac", contains(mac)))
                .andExpect(jsonPath("$.data[0].sinks[0].zones[0].name").value(prefix + "Leaf"));

        // Unassigning drops the unknown id the same way, after which Top's recursive list is
        // empty.
        send(post("/webapi/v1/zones/" + leaf + "/sinksUnassigment"), MediaType.APPLICATION_JSON_VALUE, "{\"sinkIds\": [" + sink + ", 2147483647]}")
                .andExpect(jsonPath("$.successfulIds", contains(sink)));
        call(get("/webapi/v1/zones/" + top + "/devicesRec")).andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void webApiSelectsSourcesForContentZones() throws Exception {
        int zone = zone("CONTENT", "Bar", null);
        int radio = source("Radio", 1);
        int news = source("News", 1);
        int first = selection(zone, radio, "HIGH");
        // News is selected with no priority group and enabled TRUE; the status is not checked
        // here.
        int second = json(send(post("/webapi/v1/zones/" + zone + "/sources"), MediaType.APPLICATION_JSON_VALUE,
                "{\"sourceId\": " + news + ", \"enabled\": \"TRUE\"}")).path("data").path("id").asInt();

        // The list puts News before Radio, and News, selected without a group, reads back as LOW.
        call(get("/webapi/v1/zones/" + zone + "/sources")).andExpect(jsonPath("$.data[*].source.name", contains(prefix + "News", prefix + "Radio")))
                .andExpect(jsonPath("$.data[0].priorityGroup").value("LOW")).andExpect(jsonPath("$.data[0].enabled").value("TRUE"));
        // PUT replaces every field of the first selection, its group included.
        send(put("/webapi/v1/zones/" + zone + "/sources/" + first), MediaType.APPLICATION_JSON_VALUE,
                "{\"sourceId\": " + radio + ", \"priorityGroup\": \"MEDIUM\", \"enabled\": \"FALSE\", \"muted\": \"TRUE\"}").andExpect(status().isNoContent());
        // The merge patch touches only muted, so the second selection stays enabled.
        send(patch("/webapi/v1/zones/" + zone + "/sources/" + second), MERGE_PATCH, "{\"muted\": \"FALSE\"}").andExpect(status().isNoContent());
        call(get("/webapi/v1/zones/" + zone + "/sources/" + first)).andExpect(jsonPath("$.data.priorityGroup").value("MEDIUM"))
                .andExpect(jsonPath("$.data.enabled").value("FALSE")).andExpect(jsonPath("$.data.muted").value("TRUE"));
        call(get("/webapi/v1/zones/" + zone + "/sources/" + second)).andExpect(jsonPath("$.data.enabled").value("TRUE"))
                .andExpect(jsonPath("$.data.muted").value("FALSE"));
        // zoneSources spans all zones, so a JSONPath filter on this test's zone name picks out the
        // two ids, which arrive as strings.
        call(get("/webapi/v1/zoneSources").param("category", "MUSIC"))
                .andExpect(jsonPath("$.data[?(@.zoneName == '" + prefix + "Bar')].id", contains(String.valueOf(first), String.valueOf(second))));

        // Selecting the same source twice for one zone is a conflict.
        send(post("/webapi/v1/zones/" + zone + "/sources"), MediaType.APPLICATION_JSON_VALUE, "{\"sourceId\": " + radio + "}").andExpect(status().isConflict());
        call(delete("/webapi/v1/zones/" + zone + "/sources/" + first)).andExpect(status().isNoContent());
        call(get("/webapi/v1/zones/" + zone + "/sources/" + first)).andExpect(status().isGone());
        // An existing selection id under a zone that does not exist reads as Gone, so a selection
        // is only found through its own zone.
        call(get("/webapi/v1/zones/" + Integer.MAX_VALUE + "/sources/" + second)).andExpect(status().isGone());
    }

    @Test
    void publicApiManagesZonesAndSourceSelections() throws Exception {
        // Public API ids come back as strings at the top level, without a data wrapper.
        String top = json(send(post("/api/v1/physicalZones"), MediaType.APPLICATION_JSON_VALUE, "{\"name\": \"" + prefix + "Top\"}")
                .andExpect(status().isCreated())).path("id").asText();
        String child = json(send(post("/api/v1/physicalZones"), MediaType.APPLICATION_JSON_VALUE,
                "{\"name\": \"" + prefix + "Child\", \"parentZoneId\": \"" + top + "\", \"hasMulticast\": true}")).path("id").asText();
        // like:<prefix> matches both zones; with size 1 only Child is in the body, and the total
        // comes in the Pagination-Count header.
        call(get("/api/v1/physicalZones").param("filter[zone.name]", "like:" + prefix).param("size", "1"))
                .andExpect(header().string("Pagination-Count", "2")).andExpect(jsonPath("$[*].name", contains(prefix + "Child")));
        call(get("/api/v1/physicalZones/" + child)).andExpect(jsonPath("$.parentZoneId").value(top)).andExpect(jsonPath("$.hasMulticast").value(true));
        send(patch("/api/v1/physicalZones/" + child), MERGE_PATCH, "{\"name\": \"" + prefix + "Side\", \"hasMulticast\": false}").andExpect(status().isNoContent());
        call(get("/api/v1/physicalZones/" + child)).andExpect(jsonPath("$.hasMulticast").value(false));
        // Both operations apply in one request: the parent is removed and hasMulticast set to
        // true, while the name from the earlier patch stays Side.
        send(patch("/api/v1/physicalZones/" + child), "application/json-patch+json", "[{\"op\": \"remove\", \"path\": \"/parentZoneId\"},"
                + " {\"op\": \"replace\", \"path\": \"/hasMulticast\", \"value\": true}]").andExpect(status().isNoContent());
        call(get("/api/v1/physicalZones/" + child)).andExpect(jsonPath("$.name").value(prefix + "Side")).andExpect(jsonPath("$.parentZoneId").isEmpty())
                .andExpect(jsonPath("$.hasMulticast").value(true));
        call(delete("/api/v1/physicalZones/" + child)).andExpect(status().isNoContent());
        // HEAD on a deleted zone reports Gone as GET does.
        call(head("/api/v1/physicalZones/" + child)).andExpect(status().isGone());

        String zone = json(send(post("/api/v1/contentZones"), MediaType.APPLICATION_JSON_VALUE, "{\"name\": \"" + prefix + "Lounge\"}")).path("id").asText();
        call(head("/api/v1/contentZones/" + zone)).andExpect(status().isOk());
        // The source id goes as a string, and creation answers 200 here rather than the web API's
        // 201.
        String selection = json(send(post("/api/v1/contentZones/" + zone + "/sourceSelections"), MediaType.APPLICATION_JSON_VALUE,
                "{\"sourceId\": \"" + source("Jazz", 1) + "\", \"priorityGroup\": \"HIGH\", \"enabled\": true}").andExpect(status().isOk())).path("id").asText();
        call(get("/api/v1/contentZones/" + zone + "/sourceSelections")).andExpect(jsonPath("$[0].contentZoneId").value(zone))
                .andExpect(jsonPath("$[0].enabled").value(true));
        // Merge patch changes muted and enabled while the priority group stays HIGH.
        send(patch("/api/v1/contentZones/" + zone + "/sourceSelections/" + selection), MERGE_PATCH, "{\"muted\": true, \"enabled\": false}")
                .andExpect(status().isNoContent());
        call(get("/api/v1/contentZones/" + zone + "/sourceSelections/" + selection)).andExpect(jsonPath("$.muted").value(true))
                .andExpect(jsonPath("$.enabled").value(false))
                .andExpect(jsonPath("$.priorityGroup").value("HIGH"));
        call(head("/api/v1/contentZones/" + zone + "/sourceSelections/" + selection)).andExpect(status().isOk());
        call(delete("/api/v1/contentZones/" + zone + "/sourceSelections/" + selection)).andExpect(status().isNoContent());
        call(delete("/api/v1/contentZones/" + zone)).andExpect(status().isNoContent());
    }

    @Test
    void selectionPrioritiesAreChangedWithinTheirGroup() throws Exception {
        int zone = zone("CONTENT", "Hall", null);
        // Four sources of category type 3: three selected into HIGH, then one into LOW.
        int a = selection(zone, source("A", 3), "HIGH");
        int b = selection(zone, source("B", 3), "HIGH");
        int c = selection(zone, source("C", 3), "HIGH");
        int low = selection(zone, source("L", 3), "LOW");
        String mine = "$[?(@.zoneName == '" + prefix + "Hall')].id";

        // Within HIGH the latest selection comes first, giving c, b, a, then low from the LOW
        // group.
        call(get("/api/v1/sourceSelection").param("category", "ANNOUNCEMENT")).andExpect(jsonPath(mine, contains(s(c), s(b), s(a), s(low))));
        // Moving c with precedingId a places it right after a: b, a, c.
        call(post("/api/v1/sourceSelection/" + c + "/changePriority").param("precedingId", s(a))).andExpect(status().isNoContent());
        // Moving low into HIGH without precedingId puts it at the head: low, b, a, c, and c
        // reports a as its preceding id.
        call(post("/api/v1/sourceSelection/" + low + "/changePriority").param("priorityGroup", "HIGH")).andExpect(status().isNoContent());
        call(get("/api/v1/sourceSelection").param("category", "ANNOUNCEMENT")).andExpect(jsonPath(mine, contains(s(low), s(b), s(a), s(c))))
                .andExpect(jsonPath("$[?(@.id == '" + c + "')].precedingId", contains(s(a))));
        // Asking for group LOW with b, which sits in HIGH, as predecessor is refused.
        call(post("/api/v1/sourceSelection/" + a + "/changePriority").param("priorityGroup", "LOW").param("precedingId", s(b)))
                .andExpect(status().isBadRequest());
    }

    /**
     * Ids appear as strings in query parameters and in the JSONPath results compared against.
     */
    private static String s(int id) {
        return String.valueOf(id);
    }
}
