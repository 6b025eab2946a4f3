/*
 * Exercises the RTP destination endpoints through call and jdbcTemplate from ApiTest, checking
 * both the JSON replies and the rows left in the database. Zones come from the zones endpoint, and
 * destinations come from body plus create. Every name starts with a per-test nanoTime prefix so
 * runs on one database don't clash. The first test is one ordered life cycle in which each step
 * relies on the ids and assignments of earlier steps. The second test checks validation errors and
 * 410 Gone for missing ids and for zones that are not content zones.
 */
package com.dortedex.aam.admin.rtpdestination;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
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
 * RTP destinations are created, listed, read, updated, assigned to content zones, listed per
 * zone, unassigned and deleted through the web API with a bearer token.
 */
class RtpDestinationApiTest extends ApiTest {

    /**
     * The trailing slash lets ids and zone/ be appended directly.
     */
    private static final String URL = "/webapi/v1/rtpDestination/";

    private String prefix;

    /**
     * Despite its name, this only draws a new name prefix before each test.
     */
    @BeforeEach
    void logIn() throws Exception {
        prefix = "R" + System.nanoTime() + "-";
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return call(request.contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private JsonNode json(ResultActions result) throws Exception {
        return new ObjectMapper().readTree(result.andReturn().getResponse().getContentAsString());
    }

    /**
     * Creates a zone of the given type, requires 201, and returns the id found under data.id.
     */
    private int zone(String type, String name) throws Exception {
        return json(send(post("/webapi/v1/zones").param("type", type), "{\"name\": \"" + prefix + name + "\"}")
                .andExpect(status().isCreated())).path("data").path("id").asInt();
    }

    /**
     * Every destination built here uses source port 5004 and payload type 0; only the name,
     * address, destination port and codec vary.
     */
    private String body(String name, String address, int port, String codec) {
        return "{\"name\": \"" + prefix + name + "\", \"destAddress\": \"" + address + "\", \"sourcePort\": 5004, \"destPort\": "
                + port + ", \"audioCodec\": \"" + codec + "\", \"audioCodecPt\": 0}";
    }

    /**
     * Unlike the zones endpoint, a destination's reply carries its id at the top level rather than
     * under data.
     */
    private int create(String body) throws Exception {
        return json(send(post(URL), body).andExpect(status().isCreated())).path("id").asInt();
    }

    @Test
    void webApiManagesRtpDestinationsAndTheirContentZones() throws Exception {
        int lobby = zone("CONTENT", "Lobby");
        int bar = zone("CONTENT", "Bar");
        JsonNode created = json(send(post(URL), body("Recorder", "10.1.2.3", 6000, "PCMU")).andExpect(status().isCreated()));
        int recorder = created.path("id").asInt();
        assertThat(created.path("destAddress").asText()).isEqualTo("10.1.2.3");
        int stream = create(body("Stream", "239.1.1.1", 7000, "PCMA"));

        call(get(URL)).andExpect(jsonPath("$.data[*].id", hasItems(recorder, stream)));
        // The update omits sourcePort, and the read that follows expects no sourcePort at all.
        send(put(URL + stream), "{\"name\": \"" + prefix + "Opus\", \"destAddress\": \"10.9.9.9\", \"destPort\": 7002,"
                + " \"audioCodec\": \"OPUS\", \"audioCodecPt\": 111}").andExpect(status().isNoContent());
        call(get(URL + stream)).andExpect(jsonPath("$.name").value(prefix + "Opus")).andExpect(jsonPath("$.destAddress").value("10.9.9.9"))
                .andExpect(jsonPath("$.destPort").value(7002)).andExpect(jsonPath("$.sourcePort").doesNotExist())
                .andExpect(jsonPath("$.audioCodec").value("OPUS")).andExpect(jsonPath("$.audioCodecPt").value(111));
        // The destination id doubles as an aam_dev_sink id. After the codec change, the sink's
        // source must hold exactly one aam_rtp_source_pt row.
        assertThat(jdbcTemplate.queryForObject("select count(*) from aam_rtp_source_pt p join aam_dev_sink s on s.propid = p.sourceid"
                + " where s.id = ?", Integer.class, stream)).isEqualTo(1);

        for (int zone : new int[] {lobby, bar}) {
            call(post(URL + recorder + "/zone/" + zone)).andExpect(status().isCreated());
            call(post(URL + stream + "/zone/" + zone)).andExpect(status().isCreated());
        }
        // A repeated assignment still answers 201. The ordered contains below then requires bar to
        // list each destination once, recorder before stream.
        call(post(URL + recorder + "/zone/" + bar)).andExpect(status().isCreated());
        call(get(URL + "zone/" + bar)).andExpect(jsonPath("$.data[*].id", contains(recorder, stream)));
        // With two zones assigned, usedInManyZones is true; after one is removed below, it turns
        // false.
        call(get(URL + recorder)).andExpect(jsonPath("$.contentZoneIds", contains(lobby, bar))).andExpect(jsonPath("$.usedInManyZones").value(true));

        call(delete(URL + recorder + "/zone/" + bar)).andExpect(status().isNoContent());
        call(get(URL + "zone/" + bar)).andExpect(jsonPath("$.data[*].id", contains(stream)));
        call(get(URL + recorder)).andExpect(jsonPath("$.contentZoneIds", contains(lobby))).andExpect(jsonPath("$.usedInManyZones").value(false));

        int source = jdbcTemplate.queryForObject("select propid from aam_dev_sink where id = ?", Integer.class, stream);
        call(delete(URL + stream)).andExpect(status().isNoContent());
        // Deleted and never-existing ids both answer 410 Gone, not 404.
        call(get(URL + stream)).andExpect(status().isGone());
        call(get(URL)).andExpect(jsonPath("$.data[*].id", not(hasItems(stream))));
        call(get(URL + "zone/" + lobby)).andExpect(jsonPath("$.data[*].id", contains(recorder)));
        assertThat(jdbcTemplate.queryForObject("select count(*) from aam_rtp_source where id = ?", Integer.class, source)).isZero();
    }

    @Test
    void invalidBodiesMissingIdsAndZonesThatAreNoContentZones() throws Exception {
        int physical = zone("PHYSICAL", "Room");
        int content = zone("CONTENT", "Hall");
        int id = create(body("Valid", "10.0.0.1", 5004, "G722"));

        send(post(URL), "{\"name\": \"" + prefix + "NoAddress\", \"destPort\": 5004, \"audioCodec\": \"PCMU\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value("destAddress"));
        send(put(URL + id), body("BadPort", "10.0.0.1", 70000, "PCMU"))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value("destPort"));
        // This body lacks a name as well, yet the first reported error is expected to be
        // audioCodec.
        send(post(URL), "{\"destAddress\": \"10.0.0.1\", \"destPort\": 5004}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value("audioCodec"));
        send(post(URL), body("BadCodec", "10.0.0.1", 5004, "MP3")).andExpect(status().isBadRequest());
        call(get(URL + id)).andExpect(jsonPath("$.destPort").value(5004)).andExpect(jsonPath("$.audioCodec").value("G722"));

        // Integer.MAX_VALUE is relied on as an id that no row has.
        int missing = Integer.MAX_VALUE;
        call(get(URL + missing)).andExpect(status().isGone());
        send(put(URL + missing), body("Ghost", "10.0.0.1", 5004, "PCMU")).andExpect(status().isGone());
        call(delete(URL + missing)).andExpect(status().isGone());
        call(post(URL + missing + "/zone/" + content)).andExpect(status().isGone());
        // A non-numeric id fails conversion with 400, unlike the 410 given for unknown numeric
        // ids.
        call(get(URL + "abc")).andExpect(status().isBadRequest());

        // A physical zone is refused with 410 Gone, the same as a zone that doesn't exist.
        call(post(URL + id + "/zone/" + physical)).andExpect(status().isGone());
        call(post(URL + id + "/zone/" + missing)).andExpect(status().isGone());
        call(get(URL + "zone/" + physical)).andExpect(status().isGone());
        call(delete(URL + id + "/zone/" + content)).andExpect(status().isGone());
        // None of the refused or unknown assignments above may have left a zone on the
        // destination.
        call(get(URL + id)).andExpect(jsonPath("$.contentZoneIds").isEmpty());
    }
}
