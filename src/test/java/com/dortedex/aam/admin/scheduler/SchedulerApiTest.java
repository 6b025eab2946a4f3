/*
 * Tests the scheduler and event endpoints for one content zone and one source, both created fresh
 * in setUp. Schedulers are created through the web API, but their occurrences in
 * db_itf_scheduler_calendar are inserted by OCCURRENCES. Any test that reads events must therefore
 * create through scheduler, or run OCCURRENCES itself. body builds a request from the shared zone,
 * the source and a plan fragment. Tests derive variants by plain string replacement, so each
 * replaced fragment must match body's text exactly, or the replacement silently does nothing.
 */
package com.dortedex.aam.admin.scheduler;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Schedulers of a content zone and their occurrences, which the system core writes;
 * here the README's SQL writes them.
 */
class SchedulerApiTest extends ApiTest {

    /**
     * Media type sent on every event PATCH, so that request bodies are read as merge patches.
     */
    private static final String MERGE_PATCH = "application/merge-patch+json";
    /**
     * A seven-day window starting on DAILY's startOn; toExcluding keeps the end instant out.
     */
    private static final String WEEK = "from=2030-03-04T00:00:00&to=2030-03-11T00:00:00&toExcluding=true";
    /**
     * One occurrence every day from startOn through endOn, each running from 08:00 to 09:30.
     */
    private static final String DAILY = "\"repeatType\": \"DAY\", \"dailyRecurrencesType\": \"DAYS\", \"dayEvery\": 1, \"startOn\": \"2030-03-04\","
            + " \"endOnType\": \"END_BY_DATE\", \"endOn\": \"2030-03-31\", \"specificTimes\": [{\"startTime\": \"08:00:00\", \"endTime\": \"09:30:00\"}]";
    /**
     * A single occurrence at 19:00 on the third day of DAILY's run, with no end time.
     */
    private static final String ONCE = "\"repeatType\": \"NONE\", \"startOn\": \"2030-03-06\", \"specificTimes\": [{\"startTime\": \"19:00:00\"}]";
    /**
     * For scheduler ? this inserts one row per time entry with timeschedstarttype 0 and per day of
     * a generated series. The series steps by dayilyrecure days, or 1 when that is null. It runs
     * from startdate to enddate, covers only startdate when repeattype is 0, and covers one month
     * when no enddate is set. Each start is day plus time, and a zero length becomes null. DAILY
     * yields 28 rows at 08:00, since the series includes both ends.
     */
    private static final String OCCURRENCES = "insert into db_itf_scheduler_calendar (schedulerid, timeid, starttime, length)"
            + " select s.id, t.id, d + make_time(t.timehourstart, t.timeminstart, 0), nullif(t.length, 0)"
            + " from db_itf_schedulers s join db_itf_scheduler_times t on t.schedulerid = s.id, generate_series(s.startdate,"
            + " case when s.repeattype = 0 then s.startdate else coalesce(s.enddate, s.startdate + interval '1 month') end,"
            + " make_interval(days => coalesce(s.dayilyrecure, 1))) d where s.id = ? and t.timeschedstarttype = 0";

    /**
     * All three are reset in setUp before each test, so no test sees another's zone or source.
     */
    private String prefix;
    private int zone;
    private int source;

    @BeforeEach
    void setUp() throws Exception {
        prefix = "S" + System.nanoTime();
        zone = json(send(post("/webapi/v1/zones").param("type", "CONTENT"), MediaType.APPLICATION_JSON_VALUE,
                "{\"name\": \"" + prefix + "\"}")).path("data").path("id").asInt();
        source = newSource();
    }

    /**
     * Inserts a source row straight in SQL, named with the prefix and using the category found by
     * siteid and type. queryForObject requires that lookup to match exactly one category. Repeated
     * calls add further rows with the same name.
     */
    private int newSource() {
        return jdbcTemplate.queryForObject("insert into aam_dev_source (name, type, categoryid) select ?, 32, id from aam_category"
                + " where siteid = 1 and type = 1 returning id", Integer.class, prefix);
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String contentType, String body) throws Exception {
        return call(request.contentType(contentType).content(body));
    }

    private JsonNode json(ResultActions result) throws Exception {
        return new ObjectMapper().readTree(result.andReturn().getResponse().getContentAsString());
    }

    /**
     * Always sends colorId 1, priority HIGH and SPECIFIC_TIME; callers change these by replacing
     * the exact text.
     */
    private String body(String name, String plan) {
        return "{\"zoneId\": " + zone + ", \"sourceId\": " + source + ", \"name\": \"" + name + "\", \"colorId\": 1,"
                + " \"priority\": \"HIGH\", \"timeSchedulingType\": \"SPECIFIC_TIME\", " + plan + "}";
    }

    /**
     * Returns the raw result, so each caller can check the status it expects.
     */
    private ResultActions create(String body) throws Exception {
        return send(post("/webapi/v1/schedulers"), MediaType.APPLICATION_JSON_VALUE, body);
    }

    /**
     * Requires 201, then writes the occurrences that the API is not expected to create by itself.
     */
    private int scheduler(String name, String plan) throws Exception {
        int id = json(create(body(name, plan)).andExpect(status().isCreated())).path("data").path("id").asInt();
        jdbcTemplate.update(OCCURRENCES, id);
        return id;
    }

    /**
     * Ordered by start time, so index 0 is the earliest occurrence.
     */
    private List<Integer> events(int scheduler) {
        return jdbcTemplate.queryForList("select id from db_itf_scheduler_calendar where schedulerid = ? order by starttime", Integer.class, scheduler);
    }

    private ResultActions patchEvent(int event, String body) throws Exception {
        return send(patch("/webapi/v1/events/" + event), MERGE_PATCH, body);
    }

    @Test
    void schedulersAreCreatedReadUpdatedAndDeleted() throws Exception {
        // Creation echoes the stored plan, including the end time of its time entry.
        int daily = json(create(body("Morning", DAILY)).andExpect(status().isCreated())
                .andExpect(jsonPath("$.data.specificTimes[0].endTime").value("09:30:00"))).path("data").path("id").asInt();
        // A source the zone has not selected yet, without a priority: its new selection starts in LOW
        int once = json(create(body("Concert", ONCE).replace("\"priority\": \"HIGH\", ", "").replace("\"sourceId\": " + source,
                "\"sourceId\": " + newSource())).andExpect(status().isCreated())).path("data").path("id").asInt();

        // category is absent from the request, yet MUSIC is expected back.
        call(get("/webapi/v1/schedulers/" + daily)).andExpect(jsonPath("$.data.zoneId").value(zone))
                .andExpect(jsonPath("$.data.category").value("MUSIC")).andExpect(jsonPath("$.data.priority").value("HIGH"))
                .andExpect(jsonPath("$.data.repeatType").value("DAY")).andExpect(jsonPath("$.data.dayEvery").value(1))
                .andExpect(jsonPath("$.data.endOn").value("2030-03-31")).andExpect(jsonPath("$.data.colorId").value(1));
        call(get("/webapi/v1/schedulers/" + once)).andExpect(jsonPath("$.data.repeatType").value("NONE")).andExpect(jsonPath("$.data.priority").value("LOW"))
                .andExpect(jsonPath("$.data.specificTimes[0].startTime").value("19:00:00"))
                .andExpect(jsonPath("$.data.specificTimes[0].endTime").isEmpty());

        // Replacing HIGH touches only priority, because no other text in the body contains it.
        // colorId changes from 1 to 3.
        send(put("/webapi/v1/schedulers/" + daily), MediaType.APPLICATION_JSON_VALUE, body("Weekdays", "\"id\": " + daily
                + ", \"repeatType\": \"WEEK\", \"weekEvery\": 2, \"onMon\": true, \"onFri\": true, \"startOn\": \"2030-03-04\","
                + " \"endOnType\": \"END_BY_OCCURENCIES\", \"maxOccurencies\": 10, \"specificTimes\": [{\"startTime\": \"07:30:00\"}]")
                .replace("\"colorId\": 1", "\"colorId\": 3").replace("HIGH", "LOW")).andExpect(status().isNoContent());
        // Priority is expected to stay HIGH although the PUT sent LOW, while name, colour,
        // weekdays and times are replaced; onTue is false because it wasn't sent.
        call(get("/webapi/v1/schedulers/" + daily)).andExpect(jsonPath("$.data.name").value("Weekdays"))
                .andExpect(jsonPath("$.data.priority").value("HIGH")).andExpect(jsonPath("$.data.weekEvery").value(2))
                .andExpect(jsonPath("$.data.onMon").value(true)).andExpect(jsonPath("$.data.onTue").value(false))
                .andExpect(jsonPath("$.data.onFri").value(true)).andExpect(jsonPath("$.data.maxOccurencies").value(10))
                .andExpect(jsonPath("$.data.specificTimes[*].startTime", contains("07:30:00"))).andExpect(jsonPath("$.data.colorId").value(3));

        // Deleting one scheduler must leave the other one of the same zone readable.
        call(delete("/webapi/v1/schedulers/" + daily)).andExpect(status().isNoContent());
        call(get("/webapi/v1/schedulers/" + daily)).andExpect(status().isGone());
        call(get("/webapi/v1/schedulers/" + once)).andExpect(status().isOk());
    }

    @Test
    void eventsAreListedMovedAndDeleted() throws Exception {
        int daily = scheduler("Morning", DAILY);
        int once = scheduler("Concert", ONCE);
        // DAILY's occurrences in start order: index 1 is the second day and index 2 the third.
        List<Integer> days = events(daily);

        // Eight events in WEEK: seven from DAILY and one from ONCE. Only ONCE's event is expected
        // to be marked singleEvent.
        call(get("/webapi/v1/events?zoneId=" + zone + "&" + WEEK)).andExpect(jsonPath("$.data.length()").value(8))
                .andExpect(jsonPath("$.limited").value(false)).andExpect(jsonPath("$.data[0].from").value("2030-03-04T08:00"))
                .andExpect(jsonPath("$.data[0].to").value("2030-03-04T09:30")).andExpect(jsonPath("$.data[0].colorHex").value("#1e90ff"))
                .andExpect(jsonPath("$.data[0].singleEvent").value(false)).andExpect(jsonPath("$.data[0].sourceName").value(prefix))
                .andExpect(jsonPath("$.data[?(@.schedulerId == " + once + ")].singleEvent", contains(true)));

        patchEvent(days.get(1), "{\"name\": \"Morning\", \"from\": \"2030-03-05T10:00\", \"to\": \"2030-03-05T11:00\"}").andExpect(status().isNoContent());
        call(delete("/webapi/v1/events/" + days.get(2))).andExpect(status().isNoContent());
        // Over the second and third days only two events remain: the second day's event moved to
        // 10:00, now an exception, and ONCE at 19:00. The third day's DAILY event was deleted
        // above.
        call(get("/webapi/v1/events?sourceId=" + source + "&from=2030-03-05T00:00:00&to=2030-03-06T23:59:00"))
                .andExpect(jsonPath("$.data[*].from", contains("2030-03-05T10:00", "2030-03-06T19:00")))
                .andExpect(jsonPath("$.data[0].exception").value(true));
        call(get("/webapi/v1/events/exception?schedulerId=" + daily + "&" + WEEK)).andExpect(jsonPath("$.data.hasException").value(true));
        call(get("/webapi/v1/events/exception?schedulerId=" + once + "&" + WEEK)).andExpect(jsonPath("$.data.hasException").value(false));

        // Deleting the only event of a one-off scheduler removes the scheduler as well. It then
        // answers 410, and its calendar rows are gone.
        call(delete("/webapi/v1/events/" + events(once).get(0))).andExpect(status().isNoContent());
        call(get("/webapi/v1/schedulers/" + once)).andExpect(status().isGone());
        assertEquals(List.of(), events(once));
    }

    @Test
    void anEditedExceptionBackAtItsBaseRestoresItAndErrorsAreRefused() throws Exception {
        int daily = scheduler("Morning", DAILY);
        int base = events(daily).get(0);
        // Patching an event with its own name and times must leave it as it was; the first
        // occurrence keeps its id.
        patchEvent(base, "{\"name\": \"Morning\", \"from\": \"2030-03-04T08:00\", \"to\": \"2030-03-04T09:30\"}").andExpect(status().isNoContent());
        assertEquals(base, events(daily).get(0));

        patchEvent(base, "{\"name\": \"Special\", \"colorId\": 4}").andExpect(status().isNoContent());
        // queryForObject fails unless exactly one exception row exists for the scheduler.
        int exception = jdbcTemplate.queryForObject("select id from db_itf_scheduler_calendar where schedulerid = ? and exception", Integer.class, daily);
        // The exception keeps its own colour, while schedulerColorHex still shows the colour of
        // colorId 1.
        call(get("/webapi/v1/events?zoneId=" + zone + "&from=2030-03-04T00:00:00&to=2030-03-04T23:00:00"))
                .andExpect(jsonPath("$.data[*].name", contains("Special"))).andExpect(jsonPath("$.data[0].colorHex").value("#dc143c"))
                .andExpect(jsonPath("$.data[0].schedulerColorHex").value("#1e90ff"));
        // Patching the exception back to the scheduler's name and colour is expected to restore
        // the original occurrence, so base is returned again with exception false.
        patchEvent(exception, "{\"name\": \"Morning\", \"colorId\": 1}").andExpect(status().isNoContent());
        call(get("/webapi/v1/events?zoneId=" + zone + "&from=2030-03-04T00:00:00&to=2030-03-04T23:00:00"))
                .andExpect(jsonPath("$.data[*].id", contains(base))).andExpect(jsonPath("$.data[0].exception").value(false));
        call(get("/webapi/v1/events/exception?zoneId=" + zone + "&" + WEEK)).andExpect(jsonPath("$.data.hasException").value(false));

        // Unlike schedulers, a missing event answers 400 with a message rather than 410.
        patchEvent(Integer.MAX_VALUE, "{\"name\": \"Morning\"}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.errors[0].message").value("Event does not exist"));
        call(delete("/webapi/v1/events/" + Integer.MAX_VALUE)).andExpect(status().isBadRequest());
        patchEvent(base, "{\"name\": \"Morning\", \"from\": \"2030-03-04T10:00\", \"to\": \"2030-03-04T09:00\"}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.errors[0].message").value("Event must end after it starts"));
        // An unknown colorId is refused as a field error here, while creating a scheduler with one
        // answers 410 in invalidSchedulersAreRefused.
        patchEvent(base, "{\"name\": \"Morning\", \"colorId\": " + Integer.MAX_VALUE + "}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.errors[0].field").value("colorId"));
    }

    @Test
    void recurrencesRoundTrip() throws Exception {
        // Each row holds a plan fragment, the JSON path to read back, and the value expected
        // there.
        String[][] plans = {
            {"\"repeatType\": \"DAY\", \"dailyRecurrencesType\": \"WORKING_DAYS\"", "$.data.dailyRecurrencesType", "WORKING_DAYS"},
            {"\"repeatType\": \"MONTH\", \"monthlyRecurrenceType\": \"SPECIFIC_DAY_IN_MONTH\", \"dayInMonth\": -1, \"monthEvery\": 2", "$.data.dayInMonth", "-1"},
            {"\"repeatType\": \"MONTH\", \"monthlyRecurrenceType\": \"WEEKDAY_IN_MONTH\", \"monthlyWeekInMonth\": \"LAST\", \"dayInWeek\": \"FRIDAY\","
                + " \"monthEvery\": 1", "$.data.monthlyWeekInMonth", "LAST"},
            {"\"repeatType\": \"YEAR\", \"yearlyRecurrenceType\": \"SPECIFIC_DAY_IN_MONTH\", \"yearEvery\": 1, \"dayInMonth\": 24, \"month\": \"DECEMBER\"",
                "$.data.month", "DECEMBER"},
            {"\"repeatType\": \"YEAR\", \"yearlyRecurrenceType\": \"WEEKDAY_IN_MONTH\", \"yearEvery\": 1, \"yearlyWeekInMonth\": \"WEEK_2\","
                + " \"dayInWeek\": \"MONDAY\", \"month\": \"MARCH\"", "$.data.yearlyWeekInMonth", "WEEK_2"}};
        for (String[] plan : plans) {
            int id = json(create(body("Plan", plan[0] + ", \"startOn\": \"2030-03-04\", \"specificTimes\": [{\"startTime\": \"06:00:00\"}]"))
                    .andExpect(status().isCreated())).path("data").path("id").asInt();
            // -1 is compared as a number, because the JSON value is numeric and would not equal
            // the string "-1".
            call(get("/webapi/v1/schedulers/" + id)).andExpect(jsonPath(plan[1]).value(plan[2].equals("-1") ? -1 : plan[2]));
        }
        // The status isn't checked here; a plan with an empty specificTimes list must still keep
        // dayInWeek FRIDAY.
        call(get("/webapi/v1/schedulers/" + json(create(body("Friday", plans[2][0] + ", \"startOn\": \"2030-03-04\", \"specificTimes\": []")))
                .path("data").path("id").asInt())).andExpect(jsonPath("$.data.dayInWeek").value("FRIDAY"));

        int prop = jdbcTemplate.queryForObject("select id from aam_prop where objecttype = 0 and objectid = 1", Integer.class);
        // Inserts an opening-hours row only when the prop has none, so repeated runs don't add
        // more.
        jdbcTemplate.update("insert into db_itf_opening_hours (propid) select ? where not exists (select 1 from db_itf_opening_hours where propid = ?)", prop, prop);
        // replace("}", ...) adds relativeTimes before the closing brace. This works only because
        // the body holds a single closing brace.
        int relative = json(create(body("Open", "\"repeatType\": \"NONE\", \"startOn\": \"2030-03-04\", \"specificTimes\": null")
                .replace("SPECIFIC_TIME", "RELATIVE_TO_OPENING_HOUR").replace("}", ", \"relativeTimes\": [{\"startRelativeTo\": \"OPENING\","
                + " \"relativeStartOffset\": 30, \"endRelativeTo\": \"CLOSING\", \"relativeEndOffset\": -15}]}"))).path("data").path("id").asInt();
        call(get("/webapi/v1/schedulers/" + relative)).andExpect(jsonPath("$.data.timeSchedulingType").value("RELATIVE_TO_OPENING_HOUR"))
                .andExpect(jsonPath("$.data.relativeTimes[0].endRelativeTo").value("CLOSING")).andExpect(jsonPath("$.data.relativeTimes[0].relativeEndOffset").value(-15));
        // The scheduler must be linked to the prop's lowest opening-hours id.
        assertEquals(jdbcTemplate.queryForObject("select min(id) from db_itf_opening_hours where propid = ?", Integer.class, prop),
                jdbcTemplate.queryForObject("select openinghoursid from db_itf_schedulers where id = ?", Integer.class, relative));
    }

    @Test
    void invalidSchedulersAreRefused() throws Exception {
        // A request with neither a sourceId nor a libraryItem is refused, and so is one with both.
        create(body("None", ONCE).replace("\"sourceId\": " + source + ",", "")).andExpect(status().isBadRequest());
        create(body("Both", ONCE).replace("\"name\"", "\"libraryItem\": {\"id\": 1}, \"name\"")).andExpect(status().isBadRequest());
        create(body("Day", "\"repeatType\": \"DAY\", \"startOn\": \"2030-03-04\"")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.errors[0].field").value("dailyRecurrencesType"));
        create(body("Zero", "\"repeatType\": \"MONTH\", \"monthlyRecurrenceType\": \"SPECIFIC_DAY_IN_MONTH\", \"dayInMonth\": 0, \"monthEvery\": 1,"
                + " \"startOn\": \"2030-03-04\"")).andExpect(status().isBadRequest()).andExpect(jsonPath("$.error.errors[0].field").value("dayInMonth"));
        // An unknown colorId answers 410 Gone when creating a scheduler.
        create(body("Colour", ONCE).replace("\"colorId\": 1", "\"colorId\": " + Integer.MAX_VALUE)).andExpect(status().isGone());
        // None of the refused requests may have left a scheduler for this test's source.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from db_itf_schedulers s join aam_prop_source aps on aps.id = s.extid"
                + " where aps.sourceid = ?", Integer.class, source));
        send(put("/webapi/v1/schedulers/" + Integer.MAX_VALUE), MediaType.APPLICATION_JSON_VALUE, body("X", ONCE)).andExpect(status().isGone());
    }

    @Test
    void aLibraryItemSchedulerPlaysItThroughItsOwnSource(@TempDir Path folder) throws Exception {
        // The library is rooted in a JUnit temporary folder, which JUnit removes after the test.
        int library = jdbcTemplate.queryForObject("insert into aam_library (name, category, rootpath) values (?, 1, ?) returning id",
                Integer.class, prefix, folder.toString());
        int item = jdbcTemplate.queryForObject("insert into aam_library_item (libraryid, path, title, duration) values (?, 'a.mp3', 'Song', 180)"
                + " returning id", Integer.class, library);
        // The body drops priority and sourceId and adds a category and a library item. The reply
        // is expected to show LOW priority, PLAYFILE, and the item's path.
        JsonNode created = json(create(body("Song", ONCE).replace("\"priority\": \"HIGH\", ", "").replace("\"sourceId\": " + source,
                "\"category\": \"MUSIC\", \"libraryItem\": {\"id\": " + item + ", \"title\": \"" + prefix + "Song\"}"))
                .andExpect(status().isCreated())).path("data");
        assertEquals("LOW", created.path("priority").asText());
        assertEquals("PLAYFILE", created.path("sourceType").asText());
        assertEquals("a.mp3", created.path("libraryItem").path("path").asText());
        int id = created.path("id").asInt();
        // The reply names a new source created for the library item. Its events carry the item id,
        // the item's duration, and the title sent as the source name.
        int song = created.path("sourceId").asInt();
        jdbcTemplate.update(OCCURRENCES, id);
        call(get("/webapi/v1/events?sourceId=" + song + "&" + WEEK)).andExpect(jsonPath("$.data[0].libraryItemId").value(item))
                .andExpect(jsonPath("$.data[0].sourceDuration").value(180)).andExpect(jsonPath("$.data[0].sourceName").value(prefix + "Song"));

        // Deleting the scheduler also removes its own source and the playlist item that points at
        // the file. The library row itself is deleted by the test.
        call(delete("/webapi/v1/schedulers/" + id)).andExpect(status().isNoContent());
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from aam_dev_source where id = ?", Integer.class, song));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from aam_playlist_item where fileid = ?", Integer.class, item));
        jdbcTemplate.update("delete from aam_library where id = ?", library);
    }
}
