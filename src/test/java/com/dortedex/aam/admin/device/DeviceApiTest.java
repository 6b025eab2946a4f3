/*
 * Tests the device endpoints of the web API under /webapi/v1 and the public API under /api/v1.
 * Before each test two discovered devices are inserted into aam_dis_dev with new MACs and names
 * built from nanoTime. Assigning them through assignedDevices creates the aam_dev and sink rows
 * that later steps read or change with SQL. Filtering by the name prefix keeps other tests'
 * devices out of every listing.
 */
package com.dortedex.aam.admin.device;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Devices the system core discovered (rows put in with SQL) are added by MAC,
 * listed, shown, renamed, given an output gain and removed, through both APIs with a bearer token.
 */
class DeviceApiTest extends ApiTest {

    /**
     * The JSON merge patch media type, sent with every PATCH below.
     */
    private static final String MERGE_PATCH = "application/merge-patch+json";

    private String prefix;
    private String mac1;
    private String mac2;

    @BeforeEach
    void discoverTwoDevices() throws Exception {
        // The remainder fits in three bytes, which mac spreads over the third to fifth octets.
        long n = System.nanoTime() % 0xFFFFFF;
        prefix = "T" + n + "-";
        mac1 = mac(n, 1);
        mac2 = mac(n, 2);
        // A has an IP address and firmware 1.2; B has no address and firmware 2.0, and the filter
        // tests depend on these differences.
        jdbcTemplate.update("insert into aam_dis_dev (stringid, type, name, ipaddr, fwversion) values (?, 1, ?, '10.0.0.1', '1.2'),"
                + " (?, 1, ?, null, '2.0')", mac1, prefix + " Speaker A", mac2, prefix + " Speaker B");
    }

    private static String mac(long n, int i) {
        // For n = 0x0A0B0C and i = 1 this gives 00:01:0a:0b:0c:01; i fills the second and sixth
        // octets, so the two devices differ, and ordering by MAC puts mac1 first.
        return String.format("00:%02x:%02x:%02x:%02x:%02x", i, n >> 16 & 0xFF, n >> 8 & 0xFF, n & 0xFF, i);
    }

    private ResultActions assign(MockHttpServletRequestBuilder request, String... macs) throws Exception {
        // Sends the MACs as the JSON body {"macs": [...]} with the bearer token; POST assigns them
        // and DELETE unassigns them.
        return call(request.contentType(MediaType.APPLICATION_JSON).content(new ObjectMapper().writeValueAsString(java.util.Map.of("macs", macs))));
    }

    private int sinkId(String mac) {
        // queryForObject throws unless exactly one row matches, so an assigned device must have
        // exactly one sink.
        return jdbcTemplate.queryForObject("select s.id from aam_dev_sink s join aam_dev d on d.id = s.devid where d.stringid = ?",
                Integer.class, mac);
    }

    @Test
    void webApiAddsListsShowsUpdatesAndRemovesDevices() throws Exception {
        assign(post("/webapi/v1/assignedDevices"), mac1, mac2).andExpect(status().isNoContent());
        // Setting A online by SQL gives the status filter below a device to select.
        jdbcTemplate.update("update aam_dev set status = 1 where stringid = ?", mac1);

        // With size 1, only the first page is returned: A, with its discovered name and address
        // and a sink not in any zone.
        call(get("/webapi/v1/devices").param("query", prefix).param("size", "1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].mac", contains(mac1)))
                .andExpect(jsonPath("$.data[0].nameDis").value(prefix + " Speaker A"))
                .andExpect(jsonPath("$.data[0].ipAddress").value("10.0.0.1"))
                .andExpect(jsonPath("$.data[0].sinks[0].inZone").value(false));
        call(get("/webapi/v1/devices").param("query", prefix).param("status", "ONLINE"))
                .andExpect(jsonPath("$.data[*].mac", contains(mac1)));

        // A merge patch changes only the fields it names; the gain of -2000 shows up on the
        // device's first sink.
        call(patch("/webapi/v1/devices/" + mac2).contentType(MERGE_PATCH).content("{\"name\": \"" + prefix + " Lobby\", \"outputGain\": -2000}"))
                .andExpect(status().isNoContent());
        call(get("/webapi/v1/devices/" + mac2))
                .andExpect(jsonPath("$.data.name").value(prefix + " Lobby"))
                .andExpect(jsonPath("$.data.sinks[0].outputGain").value(-2000));

        // The bulk patch sets one gain on every listed MAC, so both first sinks read -500.
        call(patch("/webapi/v1/devices").contentType(MERGE_PATCH)
                .content("{\"macs\": [\"" + mac1 + "\", \"" + mac2 + "\"], \"outputGain\": -500}")).andExpect(status().isNoContent());
        call(get("/webapi/v1/devices").param("query", prefix))
                .andExpect(jsonPath("$.data[*].sinks[0].outputGain", contains(-500, -500)));

        assign(delete("/webapi/v1/assignedDevices"), mac1).andExpect(status().isNoContent());
        call(get("/webapi/v1/devices").param("query", prefix)).andExpect(jsonPath("$.data[*].mac", contains(mac2)));
    }

    @Test
    void publicApiListsReadsAndBatchUpdatesDevices() throws Exception {
        assign(post("/webapi/v1/assignedDevices"), mac1, mac2).andExpect(status().isNoContent());

        // The public API takes filters as filter[devices.field]=op:value and puts paging in
        // headers, count 2 for all matches and limit 1 for the page size, while the body is a bare
        // array.
        call(get("/api/v1/devices").param("filter[devices.name]", "like:" + prefix).param("size", "1"))
                .andExpect(status().isOk())
                .andExpect(header().string("Pagination-Count", "2"))
                .andExpect(header().string("Pagination-Limit", "1"))
                .andExpect(jsonPath("$[*].mac", contains(mac1)));
        call(get("/api/v1/devices/" + mac2)).andExpect(jsonPath("$.data.fwVersion").value("2.0"));

        // sinkIds names only B's sink, so the gain reaches that sink alone: A stays at 0 and B
        // gets -700.
        call(patch("/api/v1/devices").param("sinkIds", String.valueOf(sinkId(mac2))).contentType(MERGE_PATCH)
                .content("{\"macs\": [\"" + mac1 + "\", \"" + mac2 + "\"], \"outputGain\": -700}")).andExpect(status().isNoContent());
        assertThat(jdbcTemplate.queryForList("select s.volume from aam_dev_sink s join aam_dev d on d.id = s.devid"
                + " where d.stringid in (?, ?) order by d.stringid", Integer.class, mac1, mac2)).containsExactly(0, -700);
    }

    @Test
    void sinkStatisticsAreReadAndReset() throws Exception {
        assign(post("/webapi/v1/assignedDevices"), mac1, mac2).andExpect(status().isNoContent());
        int sink1 = sinkId(mac1);
        int sink2 = sinkId(mac2);
        // Sink 1 gets source 7 and streamtype 2, which the reply shows as MCAST; sink 2 gets no
        // source.
        jdbcTemplate.update("insert into aam_dev_sink_stat (sinkid, sourceid, rx, lost, resync, streamtype) values (?, 7, 100, 5, 2, 2), (?, null, 50, 1, 1, 3)",
                sink1, sink2);

        call(get("/api/v1/sinkstats/" + sink1)).andExpect(status().isOk())
                .andExpect(jsonPath("$.sinkid").value(String.valueOf(sink1)))
                .andExpect(jsonPath("$.sourceid").value("7"))
                .andExpect(jsonPath("$.streamType").value("MCAST"))
                .andExpect(jsonPath("$.rx").value(100));
        call(get("/webapi/v1/devices/" + mac1)).andExpect(jsonPath("$.data.sinks[0].stream.sourceId").value(7));

        // Setting a counter to true resets it: rx falls to 0 while lost keeps 5.
        call(patch("/api/v1/sinkstats/" + sink1).contentType(MERGE_PATCH).content("{\"rx\": true}")).andExpect(status().isNoContent());
        call(get("/api/v1/sinkstats/" + sink1)).andExpect(jsonPath("$.rx").value(0)).andExpect(jsonPath("$.lost").value(5));

        // Without an id, the named counters are reset on every sink, so sink 2 keeps rx 50 while
        // lost becomes 0.
        call(patch("/api/v1/sinkstats").contentType(MERGE_PATCH).content("{\"lost\": true, \"resync\": true}")).andExpect(status().isNoContent());
        call(get("/api/v1/sinkstats"))
                .andExpect(jsonPath("$[?(@.sinkid == '" + sink2 + "')].rx", contains(50)))
                .andExpect(jsonPath("$[?(@.sinkid == '" + sink2 + "')].lost", contains(0)));
        // An id far beyond any inserted sink answers 410 Gone.
        call(get("/api/v1/sinkstats/" + (sink2 + 1000000))).andExpect(status().isGone());
    }

    @Test
    void filtersSelectTheMatchingDevices() throws Exception {
        assign(post("/webapi/v1/assignedDevices"), mac1, mac2).andExpect(status().isNoContent());
        // A's sink gets a zone named by the prefix and a stream row, so A has a zone, an IP and a
        // stream while B has none; each filter below must therefore return only B.
        jdbcTemplate.update("insert into aam_zone (name, type) values (?, 0)", prefix);
        jdbcTemplate.update("insert into aam_zone_sink (zoneid, sinkid) select id, ? from aam_zone where name = ?", sinkId(mac1), prefix);
        jdbcTemplate.update("insert into aam_dev_sink_stat (sinkid, streamtype) values (?, 2)", sinkId(mac1));

        call(get("/webapi/v1/devices").param("query", prefix)).andExpect(jsonPath("$.data[0].sinks[0].zones[0].name").value(prefix));
        call(get("/webapi/v1/devices").param("query", prefix).param("withoutZones", "true")).andExpect(jsonPath("$.data[*].mac", contains(mac2)));
        call(get("/webapi/v1/devices").param("query", prefix).param("missingItem", "IP_ADDRESS")).andExpect(jsonPath("$.data[*].mac", contains(mac2)));
        call(get("/webapi/v1/devices").param("query", prefix).param("missingItem", "STREAM")).andExpect(jsonPath("$.data[*].mac", contains(mac2)));

        // fwVersion gt:1.5 keeps B, at 2.0, and drops A, at 1.2.
        call(get("/api/v1/devices").param("filter[devices.mac]", "in:" + mac1 + "," + mac2).param("filter[devices.fwVersion]", "gt:1.5"))
                .andExpect(jsonPath("$[*].mac", contains(mac2)));
        call(get("/api/v1/devices").param("filter[devices.mac]", "in:" + mac1 + "," + mac2).param("filter[devices.withoutZones]", "true"))
                .andExpect(jsonPath("$[*].mac", contains(mac2)));
        // Sorting by name in descending order puts Speaker B before Speaker A.
        call(get("/api/v1/devices").param("filter[devices.mac]", "in:" + mac1 + "," + mac2).param("filter[devices.type]", "SPEAKER")
                .param("sort", "name,desc")).andExpect(jsonPath("$[*].mac", contains(mac2, mac1)));
        // An unknown status value is answered with 400, not an empty list.
        call(get("/api/v1/devices").param("filter[devices.status]", "BROKEN")).andExpect(status().isBadRequest());
    }

    @Test
    void unknownMalformedAndRepeatedDevicesAreRefused() throws Exception {
        // Before it is assigned, the device is unknown both for reading and for patching, and both
        // answer 410.
        call(get("/webapi/v1/devices/" + mac1)).andExpect(status().isGone());
        call(patch("/webapi/v1/devices/" + mac1).contentType(MERGE_PATCH).content("{\"name\": \"x\"}")).andExpect(status().isGone());
        call(get("/webapi/v1/devices/not-a-mac")).andExpect(status().isBadRequest());
        // Bad hex is rejected with 400, while a well-formed MAC that no device has gets 410.
        assign(post("/webapi/v1/assignedDevices"), "00:zz:00:00:00:00").andExpect(status().isBadRequest());
        assign(post("/webapi/v1/assignedDevices"), "0e:00:00:00:00:01").andExpect(status().isGone());

        assign(post("/webapi/v1/assignedDevices"), mac1).andExpect(status().isNoContent());
        // MACs are compared without regard to case: assigning A again in uppercase is a 409
        // conflict, and an uppercase lookup returns the lowercase stored form.
        assign(post("/webapi/v1/assignedDevices"), mac1.toUpperCase()).andExpect(status().isConflict());
        // A gain of 5 is refused with 400.
        call(patch("/webapi/v1/devices/" + mac1).contentType(MERGE_PATCH).content("{\"outputGain\": 5}")).andExpect(status().isBadRequest());
        call(get("/webapi/v1/devices/" + mac1.toUpperCase())).andExpect(jsonPath("$.data.mac").value(mac1));
    }
}
