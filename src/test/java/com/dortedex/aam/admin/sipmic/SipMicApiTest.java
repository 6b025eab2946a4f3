/*
 * Tests the SIP mic button functions through the web API, on top of the inherited call helper and
 * JdbcTemplate. Each test gets a fresh mic whose device, SIP user and registrar rows are inserted
 * with SQL. Zones are created through the API and sources are inserted straight into
 * aam_dev_source. Library items come from uploading into a library under a temporary directory,
 * and that library is deleted after the test. The tests cover which sources and zones each
 * function type accepts, the source and zone lookups, and SINGLE_FILE functions. Each such
 * function gets its own source, which is shared where the same zone and item are used again and
 * removed once no function refers to it.
 */
package com.dortedex.aam.admin.sipmic;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * A SIP mic (the device row the system core would write, put in with SQL) gets button
 * functions of every type through the web API with a bearer token; the rules of the types, the
 * single-file sources the functions make, and the error statuses.
 */
class SipMicApiTest extends ApiTest {

    /**
     * Media type the API takes for PATCH bodies.
     */
    private static final String MERGE_PATCH = "application/merge-patch+json";

    /**
     * JUnit creates this directory for each test and removes it afterwards; libraries are rooted
     * inside it.
     */
    @TempDir
    private Path dir;

    /**
     * Unique per test, so the names of mics, zones, sources and libraries never collide with rows
     * left from earlier runs.
     */
    private String prefix;
    private String mic;
    /**
     * Set only by libraryItem; it stays null in tests that create no library, and the after-each
     * step checks for that.
     */
    private Integer library;

    @BeforeEach
    void logIn() throws Exception {
        prefix = "M" + System.nanoTime() + "-";
        mic = addMic(prefix);
    }

    /**
     * Puts in the rows of a SIP mic that the system core would write; gives its path.
     */
    private String addMic(String name) {
        long n = System.nanoTime();
        // Four bytes from the low 32 bits of nanoTime give each mic a distinct address; for
        // example low bits 0x0A0B0C0D give 02:5e:0a:0b:0c:0d. The address is both the device's
        // stringid and the key in its API path.
        String mac = String.format("02:5e:%02x:%02x:%02x:%02x", n >> 24 & 0xFF, n >> 16 & 0xFF, n >> 8 & 0xFF, n & 0xFF);
        // returning id yields the new SIP user's id, which the device and registrar rows link to.
        int user = jdbcTemplate.queryForObject("insert into sip_stack_users (userinfo) values (?) returning id", Integer.class, name);
        // The device row of type 2 is named after the prefix plus Mic, the name the list queries
        // match on.
        jdbcTemplate.update("insert into aam_dev (stringid, name, type, sipuserid) values (?, ?, 2, ?)", mac, name + "Mic", user);
        // The registrar row supplies the address and the REGISTERED status that the mic list
        // reports.
        jdbcTemplate.update("insert into sip_stack_registrar (userid, uri_hostname, uri_port, validto) values (?, '192.0.2.20', 5060, now())", user);
        return "/webapi/v1/sipMics/" + mac;
    }

    @AfterEach
    void dropLibrary() {
        // Deletes the library row only; the uploaded files go with the temporary directory.
        if (library != null) {
            jdbcTemplate.update("delete from aam_library where id = ?", library);
        }
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String contentType, String body) throws Exception {
        // Turns every single quote into a double quote so the JSON can be written inline, which
        // means values in these bodies must not contain an apostrophe.
        return call(request.contentType(contentType).content(body.replace('\'', '"')));
    }

    private ResultActions putMic(String body) throws Exception {
        return send(put(mic), MediaType.APPLICATION_JSON_VALUE, body);
    }

    private JsonNode read() throws Exception {
        // Fails unless the GET returns 200, then returns the data object of the reply.
        return new ObjectMapper().readTree(call(get(mic)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).path("data");
    }

    private int zone(String type) throws Exception {
        // Creates a zone of the given type named after the prefix plus the type, and returns its
        // id from the 201 reply.
        String body = send(post("/webapi/v1/zones").param("type", type), MediaType.APPLICATION_JSON_VALUE, "{'name': '" + prefix + type + "'}")
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).path("data").path("id").asInt();
    }

    private int source(String name, int type, int categoryType) {
        // Inserts one source for each category on site 1 with the given category type, so
        // queryForObject throws if there is no such category or more than one.
        return jdbcTemplate.queryForObject("insert into aam_dev_source (name, type, categoryid) select ?, ?, id from aam_category"
                + " where siteid = 1 and type = ? returning id", Integer.class, prefix + name, type, categoryType);
    }

    /**
     * Uploads the files into a new library and gives the id of the first one's item.
     */
    private int libraryItem(String... files) throws Exception {
        // Creates a library rooted under the temporary directory and keeps its id in the field so
        // the after-each step removes it.
        String body = send(post("/webapi/v1/libraries").param("createPath", "true"), MediaType.APPLICATION_JSON_VALUE,
                "{'name': '" + prefix + "', 'category': 'ANNOUNCEMENT', 'rootPath': '" + dir + "/lib'}").andReturn().getResponse().getContentAsString();
        library = new ObjectMapper().readTree(body).path("data").path("id").asInt();
        var upload = multipart("/webapi/v1/libraries/" + library + "/uploadFiles");
        for (String file : files) {
            // Each file is a three-byte body sent as audio/mpeg; its content is never checked
            // here.
            upload.file(new MockMultipartFile("files", file, "audio/mpeg", new byte[] {1, 2, 3}));
        }
        // An empty libPath uploads into the library root, so each item's path is just its file
        // name, as the query below expects.
        call(upload.param("libPath", "")).andExpect(status().isNoContent());
        // Looks up files[0], so at least one file must be passed.
        return jdbcTemplate.queryForObject("select id from aam_library_item where libraryid = ? and path = ?", Integer.class, library, files[0]);
    }

    private static String singleFile(int zone, int item) {
        // A SINGLE_FILE function needs a zone and a library item. The title sent is not stored:
        // the read-back shows the file name instead.
        return "{'type': 'SINGLE_FILE', 'zoneId': " + zone + ", 'libraryItem': {'id': " + item + ", 'title': 'clip'}}";
    }

    private int sourceCount(int id) {
        // Counts the source row plus its property rows; zero means the source and all its
        // properties are gone.
        return jdbcTemplate.queryForObject("select (select count(*) from aam_dev_source where id = ?) + (select count(*)"
                + " from aam_prop_source where sourceid = ?)", Integer.class, id, id);
    }

    @Test
    void sipMicGetsFunctionsOfEachTypeAndIsDeleted() throws Exception {
        int paging = source("Paging", 35, 4);
        int intercom = source("Intercom", 38, 4);
        int spots = source("Spots", 34, 2);
        int lobby = zone("CONTENT");
        int chime = libraryItem("chime.mp3");

        // Filters the list by the mic's name and checks the address and status taken from the
        // registrar row.
        call(get("/webapi/v1/sipMics")).andExpect(jsonPath("$.data[?(@.name == '" + prefix + "Mic')].ipAddress", contains("192.0.2.20")))
                .andExpect(jsonPath("$.data[?(@.name == '" + prefix + "Mic')].status", contains("REGISTERED")));
        // Sets four slots at once, one function of each type; the slots not named stay empty.
        putMic("{'name': '" + prefix + "Mic', 'func1': {'name': 'Call', 'type': 'CALL_TO_ZONE', 'sourceId': " + paging + ", 'isEnabled': true},"
                + " 'func2': {'type': 'TALKBACK', 'sourceId': " + intercom + "}, 'func3': {'type': 'PLAY_CLIP', 'sourceId': " + spots
                + ", 'zoneId': " + lobby + ", 'priority': 'HIGH'}, 'func4': " + singleFile(lobby, chime) + "}").andExpect(status().isNoContent());
        // The SINGLE_FILE item title reads back as the file name, not the title sent, and func5 is
        // empty.
        call(get(mic)).andExpect(jsonPath("$.data.func1.type").value("CALL_TO_ZONE")).andExpect(jsonPath("$.data.func1.name").value("Call"))
                .andExpect(jsonPath("$.data.func1.isEnabled").value(true)).andExpect(jsonPath("$.data.func2.type").value("TALKBACK"))
                .andExpect(jsonPath("$.data.func2.sourceId").value(intercom)).andExpect(jsonPath("$.data.func3.type").value("PLAY_CLIP"))
                .andExpect(jsonPath("$.data.func3.zoneId").value(lobby)).andExpect(jsonPath("$.data.func3.priority").value("HIGH"))
                .andExpect(jsonPath("$.data.func4.type").value("SINGLE_FILE")).andExpect(jsonPath("$.data.func4.libraryItem.id").value(chime))
                .andExpect(jsonPath("$.data.func4.libraryItem.title").value("chime.mp3")).andExpect(jsonPath("$.data.func5").isEmpty());
        // The SINGLE_FILE function made its own source; its id is needed for the lookups and the
        // removal check below.
        int clip = read().path("func4").path("sourceId").asInt();

        // Filtered by the playlist source, only the content zone the PLAY_CLIP function used comes
        // back.
        call(get("/webapi/v1/briefContentZones").param("sourceId", String.valueOf(spots))).andExpect(jsonPath("$.data[*].id", contains(lobby)));
        call(get("/webapi/v1/briefContentZones")).andExpect(jsonPath("$.data[*].name", hasItem(prefix + "CONTENT")));
        // The zone's sources are exactly the playlist and the source made for the single file, in
        // any order.
        call(get("/webapi/v1/briefSources").param("zoneId", String.valueOf(lobby))).andExpect(jsonPath("$.data[*].id", containsInAnyOrder(spots, clip)));
        // The paging filters include the paging source but not the intercom source, although both
        // sources have category type 4.
        call(get("/webapi/v1/briefSources").param("sourceType", "PAGING").param("category", "PAGING"))
                .andExpect(jsonPath("$.data[*].id", hasItem(paging))).andExpect(jsonPath("$.data[*].id", not(hasItem(intercom))));

        // null clears func2, and func6 is set in the same PATCH; the slots not named are
        // untouched.
        send(patch(mic), MERGE_PATCH, "{'func2': null, 'func6': {'type': 'TALKBACK', 'sourceId': " + intercom + "}}").andExpect(status().isNoContent());
        // A PUT with only a name keeps all existing functions, as the read-back of func1 and func6
        // shows.
        putMic("{'name': '" + prefix + "Desk'}").andExpect(status().isNoContent());
        call(get(mic)).andExpect(jsonPath("$.data.name").value(prefix + "Desk")).andExpect(jsonPath("$.data.func2").isEmpty())
                .andExpect(jsonPath("$.data.func6.type").value("TALKBACK")).andExpect(jsonPath("$.data.func1.type").value("CALL_TO_ZONE"));

        // Removing the SINGLE_FILE function also deletes its source and the source's properties.
        call(delete(mic + "/sipMicFuncs/4")).andExpect(status().isNoContent());
        assertThat(sourceCount(clip)).isZero();
        // Deleting by source and zone clears the PLAY_CLIP function that used that pair, while
        // func1 with another source stays.
        call(delete("/webapi/v1/sipMicFuncs").param("sourceId", String.valueOf(spots)).param("zoneId", String.valueOf(lobby))).andExpect(status().isNoContent());
        call(get(mic)).andExpect(jsonPath("$.data.func3").isEmpty()).andExpect(jsonPath("$.data.func4").isEmpty())
                .andExpect(jsonPath("$.data.func1.sourceId").value(paging));

        // After the delete, the mic's path answers 410 and the list no longer holds its name.
        call(delete(mic)).andExpect(status().isNoContent());
        call(get(mic)).andExpect(status().isGone());
        call(get("/webapi/v1/sipMics")).andExpect(jsonPath("$.data[*].name", not(hasItem(prefix + "Desk"))));
    }

    @Test
    void functionTypesAcceptOnlyTheirSourcesAndZones() throws Exception {
        int paging = source("Paging", 35, 4);
        int intercom = source("Intercom", 38, 4);
        int spots = source("Spots", 34, 2);
        int pagingPlaylist = source("Calls", 34, 4);
        int physical = zone("PHYSICAL");
        int content = zone("CONTENT");

        // Pairs of a function body and the field the first error names. A playlist source of
        // category type 4 is refused for PLAY_CLIP although its type matches the accepted one, so
        // the category decides. A PLAY_CLIP into a physical zone, or with no zone, fails on
        // zoneId.
        String[][] refused = {
            {"{'type': 'TALKBACK', 'sourceId': " + paging + "}", "func1.sourceId"},
            {"{'type': 'CALL_TO_ZONE', 'sourceId': " + spots + "}", "func1.sourceId"},
            {"{'type': 'PLAY_CLIP', 'sourceId': " + pagingPlaylist + ", 'zoneId': " + content + "}", "func1.sourceId"},
            {"{'type': 'PLAY_CLIP', 'sourceId': " + spots + ", 'zoneId': " + physical + "}", "func1.zoneId"},
            {"{'type': 'PLAY_CLIP', 'sourceId': " + spots + "}", "func1.zoneId"},
            {"{'type': 'SINGLE_FILE', 'zoneId': " + content + "}", "func1.libraryItem"},
            {"{'name': 'no type'}", "func1.type"}};
        for (String[] function : refused) {
            putMic("{'func1': " + function[0] + "}").andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value(function[1]));
        }
        // An unknown type value is refused with 400 before any field check.
        putMic("{'func1': {'type': 'RING'}}").andExpect(status().isBadRequest());
        // One source used by two functions in the same PUT is refused.
        putMic("{'func1': {'type': 'CALL_TO_ZONE', 'sourceId': " + paging + "}, 'func2': {'type': 'TALKBACK', 'sourceId': " + paging + "}}")
                .andExpect(status().isBadRequest());
        // None of the refused PUTs wrote anything: func1 is still null.
        assertThat(read().path("func1").isNull()).isTrue();

        // A CALL_TO_ZONE with the intercom source is accepted but reads back as TALKBACK, so the
        // stored type follows the source. The name is kept because the PUT leaves it out.
        putMic("{'func1': {'type': 'CALL_TO_ZONE', 'sourceId': " + intercom + "}}").andExpect(status().isNoContent());
        call(get(mic)).andExpect(jsonPath("$.data.func1.type").value("TALKBACK")).andExpect(jsonPath("$.data.name").value(prefix + "Mic"));
        // A slot number the mic does not accept gives 400, not 410.
        call(delete(mic + "/sipMicFuncs/13")).andExpect(status().isBadRequest());

        // No device row has this address, so it stands for a mic that does not exist.
        String unknown = "/webapi/v1/sipMics/02:5e:ff:ff:ff:ff";
        call(get(unknown)).andExpect(status().isGone());
        send(put(unknown), MediaType.APPLICATION_JSON_VALUE, "{'name': 'x'}").andExpect(status().isGone());
        call(delete(unknown + "/sipMicFuncs/1")).andExpect(status().isGone());
        // Deleting a missing mic still returns 204, unlike every other request on it.
        call(delete(unknown)).andExpect(status().isNoContent());
    }

    @Test
    void aSingleFileSourceOfTwoMicsStaysUntilNeitherUsesIt() throws Exception {
        int zone = zone("CONTENT");
        int item = libraryItem("shared.mp3");
        String other = addMic(prefix + "Other");
        putMic("{'func1': " + singleFile(zone, item) + "}").andExpect(status().isNoContent());
        // The second mic gets the same zone and item, which should resolve to the same source.
        send(put(other), MediaType.APPLICATION_JSON_VALUE, "{'func1': " + singleFile(zone, item) + "}").andExpect(status().isNoContent());
        int clip = read().path("func1").path("sourceId").asInt();

        // The source survives removing one user, as the other mic still points at it.
        call(delete(mic + "/sipMicFuncs/1")).andExpect(status().isNoContent());
        call(get(other)).andExpect(jsonPath("$.data.func1.sourceId").value(clip)).andExpect(jsonPath("$.data.func1.libraryItem.id").value(item));
        putMic("{'func1': " + singleFile(zone, item) + "}").andExpect(status().isNoContent());
        // Deleting a whole mic also leaves a source that another mic still uses.
        call(delete(mic)).andExpect(status().isNoContent());
        call(get(other)).andExpect(jsonPath("$.data.func1.sourceId").value(clip));

        // Once the last function using it is gone, the source and its properties are deleted.
        call(delete(other + "/sipMicFuncs/1")).andExpect(status().isNoContent());
        assertThat(sourceCount(clip)).isZero();
    }

    @Test
    void singleFileSourcesAreReusedAndRemovedAndSourcesFilteredBySchedulers() throws Exception {
        int spots = source("Spots", 34, 2);
        int music = source("Music", 34, 1);
        int zone = zone("CONTENT");
        int first = libraryItem("first.mp3", "second.mp3");
        // The second uploaded file's item id is looked up by its path, which is its plain file
        // name.
        int second = jdbcTemplate.queryForObject("select id from aam_library_item where libraryid = ? and path = 'second.mp3'", Integer.class, library);

        putMic("{'func1': " + singleFile(zone, first) + "}").andExpect(status().isNoContent());
        int clip = read().path("func1").path("sourceId").asInt();
        // The same zone and item in two slots share the source made for the first.
        putMic("{'func1': " + singleFile(zone, first) + ", 'func2': " + singleFile(zone, first) + "}").andExpect(status().isNoContent());
        assertThat(read().path("func2").path("sourceId").asInt()).isEqualTo(clip);
        // Clearing func2 and moving func1 to another file leaves no user of the first source, so
        // it is removed and a new one is made.
        putMic("{'func2': null, 'func1': " + singleFile(zone, second) + "}").andExpect(status().isNoContent());
        int other = read().path("func1").path("sourceId").asInt();
        assertThat(sourceCount(clip)).isZero();
        // Replacing the last SINGLE_FILE function with a PLAY_CLIP function removes the second
        // source too.
        putMic("{'func1': {'type': 'PLAY_CLIP', 'sourceId': " + spots + ", 'zoneId': " + zone + "}}").andExpect(status().isNoContent());
        assertThat(sourceCount(other)).isZero();

        // Adds the music source to the zone through the API; the reply holds the id of that
        // zone-source link.
        int selection = new ObjectMapper().readTree(send(post("/webapi/v1/zones/" + zone + "/sources"), MediaType.APPLICATION_JSON_VALUE,
                "{'sourceId': " + music + ", 'priorityGroup': 'LOW'}").andExpect(status().isCreated()).andReturn().getResponse()
                .getContentAsString()).path("data").path("id").asInt();
        // A scheduler row whose extid is the link's id gives the music source a scheduler in this
        // zone.
        jdbcTemplate.update("insert into db_itf_schedulers (name, type, extid) values (?, 0, ?)", prefix, selection);
        String id = String.valueOf(zone);
        // With hasScheduler true only the music source is listed; with false only the playlist
        // source.
        call(get("/webapi/v1/briefSources").param("zoneId", id).param("hasScheduler", "true")).andExpect(jsonPath("$.data[*].id", contains(music)));
        call(get("/webapi/v1/briefSources").param("zoneId", id).param("hasScheduler", "false")).andExpect(jsonPath("$.data[*].id", contains(spots)));
        // Both category names are sent as one repeated parameter; the music source, inserted with
        // category type 1, is not among the results.
        call(get("/webapi/v1/briefSources").param("zoneId", id).param("category", "ADVERTISEMENT", "ANNOUNCEMENT")).andExpect(jsonPath("$.data[*].id", contains(spots)));
        // The zone-source link made above is enough for the content-zone lookup by source to
        // return the zone.
        call(get("/webapi/v1/briefContentZones").param("sourceId", String.valueOf(music))).andExpect(jsonPath("$.data[*].id", contains(zone)));
    }
}
