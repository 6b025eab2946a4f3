/*
 * Each test creates a library on a JUnit temporary folder and records its id. It then drives
 * uploads, listings, searches, downloads and deletions through the web API, and checks the rows in
 * aam_library_item and the files on disk directly. Changes made straight on disk reach the table
 * later, so await polls for them. The library name is new for each test, and the rows are dropped
 * by id after each test, so one test's data never disturbs another's.
 */
package com.dortedex.aam.admin.library;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;

import com.dortedex.aam.admin.operationalapi.audiofiles.AudioFiles;
import com.dortedex.aam.admin.operationalapi.audiofiles.AudioFilesService;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.spring.web.error.AxisErrorException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Libraries on temporary folders and their files through the web API with a bearer token;
 * files changed on disk by others reach aam_library_item; AudioFilesService as a bean.
 */
class LibraryApiTest extends ApiTest {

    /**
     * Nine-byte content for every uploaded or written file; the download check compares the
     * returned bytes against it.
     */
    private static final byte[] AUDIO = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    @Autowired
    private AudioFilesService audioFilesService;

    /**
     * A new folder for each test, which JUnit removes afterwards; every library root lies inside
     * it.
     */
    @TempDir
    private Path dir;

    /**
     * Writes request bodies from maps and lists and reads ids from the data node of responses.
     */
    private final ObjectMapper json = new ObjectMapper();
    /**
     * Ids of the libraries this test created, filled by create and read by dropLibraries; JUnit
     * builds a new instance for each test method, so the list starts empty.
     */
    private final List<Integer> libraries = new ArrayList<>();
    private String name;

    @BeforeEach
    void logIn() throws Exception {
        // nanoTime gives a name unique within the run, so the listing check can pick out this
        // test's library among any others.
        name = "L" + System.nanoTime();
    }

    @AfterEach
    void dropLibraries() {
        // Only the database rows are deleted here; the folders on disk are left to TempDir
        // cleanup.
        libraries.forEach(id -> jdbcTemplate.update("delete from aam_library where id = ?", id));
    }

    /**
     * Posts any body as JSON through the inherited call and returns the result, so callers chain
     * their own expectations.
     */
    private ResultActions send(String url, Object body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body)));
    }

    /**
     * createPath=true makes the server create a missing root folder. The response must be 201, and
     * the item URL is built from data.id.
     */
    private String create(Path root, boolean syncDel) throws Exception {
        String body = send("/webapi/v1/libraries?createPath=true", Map.of("name", name, "category", "MUSIC",
                "rootPath", root.toString(), "syncDel", syncDel)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        // The id is recorded before anything else is asserted, so a later failure in the test
        // still gets the library dropped.
        libraries.add(json.readTree(body).path("data").path("id").asInt());
        // The last entry is the id just added; for example, id 42 gives /webapi/v1/libraries/42.
        return "/webapi/v1/libraries/" + libraries.get(libraries.size() - 1);
    }

    /**
     * One multipart request: libPath names the target folder inside the library, and each name
     * becomes an audio/mpeg part with the same bytes.
     */
    private ResultActions upload(String lib, String libPath, String... names) throws Exception {
        var request = multipart(lib + "/uploadFiles");
        request.param("libPath", libPath);
        for (String file : names) {
            request.file(new MockMultipartFile("files", file, "audio/mpeg", AUDIO));
        }
        return call(request);
    }

    /**
     * Reads item paths straight from the table, sorted, with the library id taken from the last
     * URL segment; /webapi/v1/libraries/42 gives 42.
     */
    private List<String> items(String lib) {
        return jdbcTemplate.queryForList("select path from aam_library_item where libraryid = ? order by path", String.class,
                Integer.valueOf(lib.substring(lib.lastIndexOf('/') + 1)));
    }

    /**
     * Polls up to 100 times, 100 ms apart, about ten seconds in all, until the value equals
     * expected. It then returns one more read, so on timeout the caller's assertion fails and
     * shows the actual state instead of throwing.
     */
    private static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(value.get()); i++) {
            Thread.sleep(100);
        }
        return value.get();
    }

    @Test
    void librariesAreCreatedListedReadMovedAndDeleted() throws Exception {
        // The folder new/music does not exist yet; createPath makes it, and the next line checks
        // that.
        String lib = create(dir.resolve("new/music"), true);
        assertThat(dir.resolve("new/music")).isDirectory();
        call(get("/webapi/v1/libraries")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[?(@.name == '" + name + "')].category", contains("MUSIC")));
        call(get(lib)).andExpect(jsonPath("$.data.rootPath").value(dir.resolve("new/music").toString()))
                .andExpect(jsonPath("$.data.syncDel").value(true));

        // This file exists under the new root before the move; after updateRootPath the table
        // holds its path relative to that root, sub/old.mp3.
        Files.createDirectories(dir.resolve("moved/sub"));
        Files.write(dir.resolve("moved/sub/old.mp3"), AUDIO);
        // The new root is sent as plain text, not JSON.
        call(post(lib + "/updateRootPath").contentType(MediaType.TEXT_PLAIN).content(dir.resolve("moved").toString()))
                .andExpect(status().isNoContent());
        call(get(lib)).andExpect(jsonPath("$.data.rootPath").value(dir.resolve("moved").toString()));
        assertThat(items(lib)).containsExactly("sub/old.mp3");

        // Deleting the library makes later reads give 410, but the files on disk stay.
        call(delete(lib)).andExpect(status().isNoContent());
        call(get(lib)).andExpect(status().isGone());
        assertThat(dir.resolve("moved/sub/old.mp3")).exists();
    }

    @Test
    void filesAreUploadedBrowsedSearchedDownloadedAndDeleted() throws Exception {
        String lib = create(dir, true);
        upload(lib, "", "b.mp3", "a.wav").andExpect(status().isNoContent());
        call(post(lib + "/createDirectory").param("libPath", "ads")).andExpect(status().isNoContent());
        // The folder is given as ads and as /ads, and both address the same folder.
        upload(lib, "/ads", "spot.mp3").andExpect(status().isNoContent());
        // Written straight to disk; it must not appear in the listing below, which holds only the
        // folder and the two audio files.
        Files.write(dir.resolve("notes.txt"), AUDIO);

        // contains requires this exact order: the folder first, then the files by name.
        call(get(lib + "/files").param("libPath", "")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].name", contains("ads", "a.wav", "b.mp3")))
                .andExpect(jsonPath("$.data[0].isDirectory").value(true))
                .andExpect(jsonPath("$.data[1].status").value("OK"));
        call(get(lib + "/items").param("path", "ads")).andExpect(jsonPath("$.data[*].path", contains("ads/spot.mp3")));
        // With the folder kept first and the files sorted by name descending, the order is ads,
        // b.mp3, a.wav. Size 1 with zero-based page 1 picks b.mp3.
        call(get(lib + "/files").param("libPath", "").param("sort", "name,desc").param("size", "1").param("page", "1"))
                .andExpect(jsonPath("$.data[*].name", contains("b.mp3")));

        // The query SPOT in upper case still finds spot.mp3, so the match ignores case.
        send(lib + "/search", Map.of("query", "SPOT")).andExpect(jsonPath("$.data[*].path", contains("ads/spot.mp3")));
        send(lib + "/search", Map.of("path", "/ads")).andExpect(jsonPath("$.data[*].path", contains("ads/spot.mp3")));
        // A filter parameter with an empty JSON body: like:.mp3 matches both mp3 items but not
        // a.wav, and the results come ordered by path.
        call(post(lib + "/search").param("filter[items.path]", "like:.mp3").contentType(MediaType.APPLICATION_JSON).content("{}")).andExpect(jsonPath("$.data[*].path", contains("ads/spot.mp3", "b.mp3")));
        // With no body, hasfiles is true for a library that has items; a query that matches
        // nothing gives false.
        call(post(lib + "/hasfiles")).andExpect(jsonPath("$.data").value(true));
        send(lib + "/hasfiles", Map.of("query", "nothing")).andExpect(jsonPath("$.data").value(false));

        // The ids come back in the order the paths were sent, so element 0 is the item for
        // spot.mp3.
        String ids = send(lib + "/items/acquireIds", List.of("ads/spot.mp3", "a.wav")).andReturn().getResponse().getContentAsString();
        int spot = json.readTree(ids).path("data").path(0).asInt();
        call(get(lib + "/items/" + spot)).andExpect(jsonPath("$.data.name").value("spot.mp3"));
        // The download returns the same nine bytes with an attachment header that names the file
        // without its folder.
        assertThat(call(get(lib + "/downloadFile").param("file", "ads/spot.mp3")).andExpect(status().isOk())
                .andExpect(header().string("Content-Disposition", "attachment; filename=\"spot.mp3\""))
                .andReturn().getResponse().getContentAsByteArray()).isEqualTo(AUDIO);

        // A URL item has no file on disk; its libItemId reads back with url true until deleteUrl
        // removes it, and then the item reads as gone.
        String url = send(lib + "/createUrl", Map.of("url", "http://radio.example/s.mp3", "title", "Radio"))
                .andExpect(jsonPath("$.data.title").value("Radio")).andReturn().getResponse().getContentAsString();
        int urlId = json.readTree(url).path("data").path("libItemId").asInt();
        call(get(lib + "/items/" + urlId)).andExpect(jsonPath("$.data.url").value(true));
        send(lib + "/deleteUrl", Map.of("libItemId", urlId)).andExpect(status().isNoContent());
        call(get(lib + "/items/" + urlId)).andExpect(status().isGone());

        // Batch delete answers one JSON object per line, in the order the paths were asked.
        // Removing the folder ads also drops spot.mp3 from the table, so only a.wav is left.
        assertThat(batchDelete(lib, "ads", "b.mp3")).containsExactly(
                "{\"libPath\":\"ads\",\"absolutePath\":\"" + dir.resolve("ads") + "\",\"status\":\"DELETED\",\"isDirectory\":true}",
                "{\"libPath\":\"b.mp3\",\"absolutePath\":\"" + dir.resolve("b.mp3") + "\",\"status\":\"DELETED\",\"isDirectory\":false}");
        assertThat(dir.resolve("ads")).doesNotExist();
        assertThat(items(lib)).containsExactly("a.wav");
    }

    /**
     * The endpoint answers asynchronously, so the first result is only the started request;
     * asyncDispatch replays it to get the streamed body, which is then split into lines.
     */
    private List<String> batchDelete(String lib, String... paths) throws Exception {
        MvcResult result = send(lib + "/batchDelete", Map.of("libPaths", paths)).andReturn();
        return mockMvc.perform(asyncDispatch(result)).andReturn().getResponse().getContentAsString().lines().toList();
    }

    @Test
    void filesChangedOnDiskByOthersReachTheItems() throws Exception {
        Path root = dir.resolve("lib");
        String lib = create(root, true);
        // Files are written straight into the root with no API call; z.txt is written too but must
        // never appear among the items.
        Files.createDirectories(root.resolve("in"));
        Files.write(root.resolve("in/x.mp3"), AUDIO);
        Files.write(root.resolve("y.ogg"), AUDIO);
        Files.write(root.resolve("z.txt"), AUDIO);
        assertThat(await(() -> items(lib), List.of("in/x.mp3", "y.ogg"))).containsExactly("in/x.mp3", "y.ogg");

        // With syncDel on, deleting the file on disk removes its row.
        Files.delete(root.resolve("y.ogg"));
        assertThat(await(() -> items(lib), List.of("in/x.mp3"))).containsExactly("in/x.mp3");
        // Moved in: a file, and a folder whose files lie in nested folders
        Files.write(dir.resolve("m.mp3"), AUDIO);
        Files.createDirectories(dir.resolve("tree/inner/deep"));
        Files.write(dir.resolve("tree/inner/t2.wav"), AUDIO);
        Files.write(dir.resolve("tree/inner/deep/t3.wav"), AUDIO);
        // The file and the folder are built outside the root and then moved in whole, so the
        // folder arrives in one move and the files two levels down must still be indexed.
        Files.move(dir.resolve("m.mp3"), root.resolve("m.mp3"));
        Files.move(dir.resolve("tree"), root.resolve("tree"));
        // Listed in the order of the sorted query: at tree/inner/, deep comes before t2.wav.
        List<String> moved = List.of("in/x.mp3", "m.mp3", "tree/inner/deep/t3.wav", "tree/inner/t2.wav");
        assertThat(await(() -> items(lib), moved)).isEqualTo(moved);
        // Moving a folder out of the root drops the items under it; subList(1, 4) is the list
        // without in/x.mp3.
        Files.move(root.resolve("in"), dir.resolve("out"));
        assertThat(await(() -> items(lib), moved.subList(1, 4))).isEqualTo(moved.subList(1, 4));
    }

    @Test
    void withoutSyncDelAFileGoneFromDiskKeepsItsItemMarked() throws Exception {
        String lib = create(dir, false);
        upload(lib, "", "kept.mp3").andExpect(status().isNoContent());
        // libraries.get(0) is the only library this test created.
        int id = jdbcTemplate.queryForObject("select id from aam_library_item where path = 'kept.mp3' and libraryid = ?", Integer.class, libraries.get(0));
        Files.delete(dir.resolve("kept.mp3"));
        // Polls result_id until it reads 4. The row must survive, because the item is still
        // readable next, with status PATH_NOT_FOUND.
        assertThat(await(() -> jdbcTemplate.queryForObject("select result_id from aam_library_item where id = ?", Integer.class, id), 4)).isEqualTo(4);
        call(get(lib + "/items/" + id)).andExpect(jsonPath("$.data.status").value("PATH_NOT_FOUND"));
    }

    @Test
    void audioFilesServiceListsAndReadsTheItems() throws Exception {
        String lib = create(dir, true);
        upload(lib, "", "top.mp3").andExpect(status().isNoContent());
        call(post(lib + "/createDirectory").param("libPath", "Closing")).andExpect(status().isNoContent());
        upload(lib, "Closing", "end.mp3").andExpect(status().isNoContent());
        int id = jdbcTemplate.queryForObject("select id from aam_library_item where path = 'Closing/end.mp3' and libraryid = ?", Integer.class, libraries.get(0));
        // duration is set in the table; 35613 comes back as a length of 35.613, so it is divided
        // by 1000.
        jdbcTemplate.update("update aam_library_item set duration = 35613 where id = ?", id);

        AudioFiles file = audioFilesService.getOneAudioFile(id);
        // path is the folder with a leading and a trailing slash, and library is the library's
        // name, not its id.
        assertThat(List.of(file.getName(), file.getPath(), file.getLibrary())).containsExactly("end.mp3", "/Closing/", name);
        assertThat(file.getLength()).isEqualTo(35.613);
        // One entry per file of this library: / for top.mp3 and /Closing/ for end.mp3.
        assertThat(audioFilesService.getAudioFiles()).filteredOn(f -> f.getLibrary().equals(name))
                .extracting(AudioFiles::getPath).containsExactlyInAnyOrder("/", "/Closing/");
        // An unknown id throws AxisErrorException, and its message contains 404.
        assertThatThrownBy(() -> audioFilesService.getOneAudioFile(-1)).isInstanceOf(AxisErrorException.class).hasMessageContaining("404");
    }

    @Test
    void badFilesPathsAndUnknownLibrariesGetTheirStatuses() throws Exception {
        Path root = dir.resolve("a");
        String lib = create(root, true);
        // An upload with one unsupported file is rejected as a whole, so song.mp3 is not written
        // either.
        upload(lib, "", "song.mp3", "notes.txt").andExpect(status().isBadRequest());
        assertThat(root.resolve("song.mp3")).doesNotExist();
        // Without createPath, a root folder that does not exist gives 400.
        send("/webapi/v1/libraries", Map.of("name", name, "rootPath", dir.resolve("missing").toString())).andExpect(status().isBadRequest());
        // An unknown library gives 410 for a read, a listing and an upload alike.
        call(get("/webapi/v1/libraries/-1")).andExpect(status().isGone());
        call(get("/webapi/v1/libraries/-1/files").param("libPath", "")).andExpect(status().isGone());
        upload("/webapi/v1/libraries/-1", "", "song.mp3").andExpect(status().isGone());
        // A path that climbs out of the root gives 403; a path inside the root that does not exist
        // gives 404.
        call(get(lib + "/downloadFile").param("file", "../secret.mp3")).andExpect(status().isForbidden());
        call(get(lib + "/downloadFile").param("file", "none.mp3")).andExpect(status().isNotFound());
        call(get(lib + "/files").param("libPath", "none")).andExpect(status().isNotFound());
        send(lib + "/items/acquireIds", List.of("none.mp3")).andExpect(status().isNotFound());

        upload(lib, "", "song.mp3", "used.mp3").andExpect(status().isNoContent());
        int used = jdbcTemplate.queryForObject("select id from aam_library_item where path = 'used.mp3' and libraryid = ?", Integer.class, libraries.get(0));
        // Puts the item into a new playlist; deleteUrl on that item then gives 400.
        jdbcTemplate.update("with p as (insert into aam_playlist default values returning id)"
                + " insert into aam_playlist_item (playlistid, fileid, sequence) select id, ?, 1 from p", used);
        send(lib + "/deleteUrl", Map.of("libItemId", used)).andExpect(status().isBadRequest());
        // A second library cannot read the first library's item by its id and gets 410.
        String other = create(dir.resolve("b"), true);
        call(get(other + "/items/" + used)).andExpect(status().isGone());

        Files.write(root.resolve("notes.txt"), AUDIO);
        // Each path gets its own status, in request order, and the empty path is denied too;
        // afterwards the files in use and the unsupported file are still on disk.
        assertThat(batchDelete(lib, "used.mp3", "../song.mp3", "notes.txt", "")).extracting(line -> json.readTree(line).path("status").asText())
                .containsExactly("USED_IN_PLAYLIST", "ACCESS_DENIED", "UNSUPPORTED", "ACCESS_DENIED");
        assertThat(root.resolve("used.mp3")).exists();
        assertThat(root.resolve("notes.txt")).exists();
    }
}
