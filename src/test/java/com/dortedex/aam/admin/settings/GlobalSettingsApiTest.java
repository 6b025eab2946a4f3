/*
 * Tests the global-settings web API, licence upload, the public config API and the site API user
 * through MockMvc with a bearer token. PER_CLASS lifecycle lets the instance-level @BeforeAll take
 * injected datasource values and start one CoreStandIn for the whole class; it is closed after all
 * tests. Each test first logs in again as root. The helpers stack on each other: call adds the
 * current token, send adds a JSON body, and read also demands 200 and parses the reply. Values
 * derived from n make each run write values that differ from the last run, and the admin-password
 * test puts the old password back in a finally block.
 */
package com.dortedex.aam.admin.settings;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.emptyOrNullString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.service.ApiUserServiceImpl;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;

import stubs.CoreStandIn;

/**
 * The global settings are read, changed in part and read back, a licence
 * upload is refused by the system core stand-in, the public config API changes the server config,
 * the speaker ports and the admin password, and the site API user is found by the digest-realm
 * user service.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GlobalSettingsApiTest {

    /**
     * Base path with a trailing slash; the tests append the settings group name.
     */
    private static final String GS = "/webapi/v1/globalSettings/";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ApiUserServiceImpl apiUserService;

    private CoreStandIn core;
    private String token;
    /**
     * nanoTime modulo 100000, fixed for the single shared instance, so every test in one run folds
     * the same number into its ports, names and timeouts.
     */
    private final long n = System.nanoTime() % 100000;

    @BeforeAll
    void startCore(@Value("${spring.datasource.jdbc-url}") String url, @Value("${spring.datasource.username}") String user,
                   @Value("${spring.datasource.password}") String password) throws Exception {
        // The core is given the same database URL and credentials as the application.
        core = CoreStandIn.start(url, user, password);
    }

    @AfterAll
    void stopCore() throws Exception {
        core.close();
    }

    @BeforeEach
    void logIn() throws Exception {
        // A fresh token before every test, because the admin-password test replaces the token
        // field.
        token = login("admin");
    }

    private String login(String password) throws Exception {
        String body = mockMvc.perform(post("/oauth/token").with(httpBasic("client", "client-secret"))
                .param("grant_type", "password").param("username", "root").param("password", password))
                .andReturn().getResponse().getContentAsString();
        // asText(null) yields null when the password is refused, which the admin-password test
        // asserts.
        return new ObjectMapper().readTree(body).path("access_token").asText(null);
    }

    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // Reads the token field at call time, so a token reassigned in a test is used by every
        // later request.
        return mockMvc.perform(request.header("Authorization", "Bearer " + token));
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private JsonNode read(String path) throws Exception {
        // Fails the test unless the GET returns 200, then parses the whole body.
        return new ObjectMapper().readTree(call(get(path)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    @Test
    void settingsGroupsAreChangedInPartAndReadBack() throws Exception {
        // The group is read before the PUT so that fields the PUT leaves out can be checked
        // afterwards.
        JsonNode audio = read(GS + "audio").path("data");
        send(put(GS + "audio"), "{\"tcpPort\": " + (20000 + n) + ", \"ttl\": 7, \"streamEncryptEnabled\": true,"
                + " \"mcastRange\": {\"ranges\": [\"239.9.0.0-239.9.0.15\"]}}").andExpect(status().isNoContent());
        // tlsPort and tcpEnabled were not sent, yet they must equal their earlier values, so a PUT
        // on a group changes only the fields it names.
        call(get(GS + "audio")).andExpect(jsonPath("$.data.tcpPort").value(20000 + n))
                .andExpect(jsonPath("$.data.ttl").value(7))
                .andExpect(jsonPath("$.data.streamEncryptEnabled").value(true))
                .andExpect(jsonPath("$.data.tlsPort").value(audio.path("tlsPort").asInt()))
                .andExpect(jsonPath("$.data.tcpEnabled").value(audio.path("tcpEnabled").asBoolean()))
                .andExpect(jsonPath("$.data.mcastRange.ranges[0]").value("239.9.0.0-239.9.0.15"));

        // Alternates with the parity of n so the write usually changes the stored flag; for n =
        // 12345 it sends false.
        send(put(GS + "libraries"), "{\"syncDelete\": " + (n % 2 == 0) + "}").andExpect(status().isNoContent());
        call(get(GS + "libraries")).andExpect(jsonPath("$.data.syncDelete").value(n % 2 == 0));

        // Keeps the day in 1..7 for non-negative n; n = 12345 gives 12345 % 7 = 4, so day 5.
        int startingDay = (int) (n % 7) + 1;
        send(put(GS + "calendar"), "{\"startingDay\": " + startingDay + ", \"queueTimeout\": " + n + "}").andExpect(status().isNoContent());
        // The second PUT omits startingDay, so the read-back checks that the first PUT's day
        // survives while queueTimeout becomes n + 1.
        send(put(GS + "calendar"), "{\"queueTimeout\": " + (n + 1) + "}").andExpect(status().isNoContent());
        call(get(GS + "calendar")).andExpect(jsonPath("$.data.startingDay").value(startingDay))
                .andExpect(jsonPath("$.data.queueTimeout").value(n + 1));

        send(put(GS + "proxy"), "{\"accessType\": \"PROXY\", \"host\": \"proxy" + n + ".example.com\", \"port\": 3128}")
                .andExpect(status().isNoContent());
        // Only the port is sent; accessType and host from the previous PUT must remain.
        send(put(GS + "proxy"), "{\"port\": 8080}").andExpect(status().isNoContent());
        call(get(GS + "proxy")).andExpect(jsonPath("$.data.accessType").value("PROXY"))
                .andExpect(jsonPath("$.data.host").value("proxy" + n + ".example.com"))
                .andExpect(jsonPath("$.data.port").value(8080));

        // Only the shape is checked, since the value is the server's current time.
        call(get(GS + "localDateTime")).andExpect(jsonPath("$.data.localDateTime", not(emptyOrNullString())))
                .andExpect(jsonPath("$.data.longTime").isNumber());
    }

    @Test
    void siteApiUserIsFoundWithItsDigestHash() throws Exception {
        String user = "siteapi" + n;
        // Merge-patch body that sets both the name and the password of the site API user.
        call(patch(GS + "siteApi").contentType("application/merge-patch+json").content("{\"username\": \"" + user + "\", \"password\": \"pw\"}"))
                .andExpect(status().isNoContent());
        // The password is never returned, and valid is true while a digest hash for the current
        // name exists.
        call(get(GS + "siteApi")).andExpect(jsonPath("$.data.username").value(user)).andExpect(jsonPath("$.data.valid").value(true))
                .andExpect(jsonPath("$.data.password").doesNotExist());
        // The stored password is the MD5 hex of user, realm and password joined with colons, the
        // HA1 form used by HTTP digest authentication, so the user service can serve digest
        // logins.
        assertThat(apiUserService.loadUserByUsername(user).getPassword())
                .isEqualTo(DigestUtils.md5DigestAsHex((user + ":NnLibRealm:pw").getBytes(StandardCharsets.UTF_8)));

        // a new name without a new password leaves no valid digest hash; a null name removes the user
        call(patch(GS + "siteApi").contentType("application/merge-patch+json").content("{\"username\": \"" + user + "x\"}"))
                .andExpect(status().isNoContent());
        // The hash includes the username, so a rename without a password leaves no valid hash.
        call(get(GS + "siteApi")).andExpect(jsonPath("$.data.valid").value(false));
        // The renamed user is still found, but with a null password.
        assertThat(apiUserService.loadUserByUsername(user + "x").getPassword()).isNull();
        call(patch(GS + "siteApi").contentType("application/merge-patch+json").content("{\"username\": null}"))
                .andExpect(status().isNoContent());
        // After the name is set to null, the lookup throws instead of returning a user.
        assertThatThrownBy(() -> apiUserService.loadUserByUsername(user + "x")).isInstanceOf(UsernameNotFoundException.class);
    }

    @Test
    void everyLicenceIsRefusedByTheCore() throws Exception {
        // Kept to compare with the computer id in the licence download below.
        String computerId = read(GS + "computerid").path("data").path("computerId").asText();
        assertThat(computerId).isNotBlank();

        // A non-empty key is refused with 422, and the FILE and STATE parameters say why.
        call(multipart(GS + "license/upload").file(new MockMultipartFile("file", "license.key", "text/plain",
                ("LICENCE " + n + " VALID-UNTIL 2099-12-31").getBytes(StandardCharsets.UTF_8))))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.parameters.FILE").value("INVALID_LICENSE_KEY"))
                .andExpect(jsonPath("$.error.parameters.STATE").value("INVALID"));
        // An empty file is refused through a different path, which reports the error in the errors
        // list instead of as parameters.
        call(multipart(GS + "license/upload").file(new MockMultipartFile("file", "empty.key", "text/plain", new byte[0])))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.errors[0].reason").value("INVALID_LICENCE"));

        // After both refusals the licence state reads as INVALID.
        call(get(GS + "license")).andExpect(jsonPath("$.data.state").value("INVALID"));
        // The download body has no data wrapper; it carries the computer id and the licence state
        // at top level.
        call(get(GS + "license/download")).andExpect(status().isOk())
                .andExpect(jsonPath("$.computerId").value(computerId)).andExpect(jsonPath("$.license.state").value("INVALID"));
        // No current licence file exists, so its download gives 404.
        call(get(GS + "currentlicense/download")).andExpect(status().isNotFound());
    }

    @Test
    void publicConfigApiChangesServerSpeakerPortsAndAdminPassword() throws Exception {
        // The addrTypeName sent here does not come back; the read-back shows a fixed label, so the
        // PUT leaves that field unchanged.
        send(put("/api/v1/config/server"), "{\"mcastRange\": \"239.8.0.0-239.8.0.9, 239.8.1.1\", \"addrTypeName\": \"x\"}")
                .andExpect(status().isNoContent());
        // The range list is stored exactly as sent: a range and a single address separated by a
        // comma and a space.
        call(get("/api/v1/config/server")).andExpect(jsonPath("$.mcastRange").value("239.8.0.0-239.8.0.9, 239.8.1.1"))
                .andExpect(jsonPath("$.addrTypeName").value("Streaming interface"));
        // Refused with 400 because the single address is the last address of the range before it,
        // so the two overlap.
        send(put("/api/v1/config/server"), "{\"mcastRange\": \"239.8.0.0-239.8.0.9, 239.8.0.9\"}").andExpect(status().isBadRequest());

        // Read before the PUT to check that the port not sent stays the same.
        int tlsPort = read("/api/v1/config/netManagement").path("tlsPort").asInt();
        send(put("/api/v1/config/netManagement"), "{\"tcpPort\": " + (30000 + n) + "}").andExpect(status().isNoContent());
        call(get("/api/v1/config/netManagement")).andExpect(jsonPath("$.tcpPort").value(30000 + n)).andExpect(jsonPath("$.tlsPort").value(tlsPort));
        // The port set through the public config API is the same one the audio settings group
        // reports.
        call(get(GS + "audio")).andExpect(jsonPath("$.data.tcpPort").value(30000 + n));

        // Strict JSON match: the reply holds only the username and no password field.
        call(get("/api/v1/config/adminUser")).andExpect(content().json("{\"username\": \"root\"}", true));
        // Only root may be named; another username gives 400.
        send(put("/api/v1/config/adminUser"), "{\"username\": \"other\", \"password\": \"x\"}").andExpect(status().isBadRequest());
        send(put("/api/v1/config/adminUser"), "{\"username\": \"root\", \"password\": \"new-" + n + "\"}").andExpect(status().isNoContent());
        // The finally block puts the original password back even when an assertion fails, because
        // every later login in these tests uses it.
        try {
            assertThat(login("admin")).isNull();
            // The token field now holds a token from the new password, and the restoring PUT below
            // is sent with it.
            token = login("new-" + n);
            assertThat(token).isNotNull();
        } finally {
            // A body with only a password is accepted, and the username stays root.
            send(put("/api/v1/config/adminUser"), "{\"password\": \"admin\"}").andExpect(status().isNoContent());
        }
        // Confirms the original password works again.
        assertThat(login("admin")).isNotNull();
    }
}
