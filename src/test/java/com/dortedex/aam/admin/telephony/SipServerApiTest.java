/*
 * Drives the SIP server web API end to end and checks both the JSON responses and the rows behind
 * them. Servers, clients and trunks are created by POST and read back by their returned ids. PUT
 * replaces a whole resource, and PATCH on a client uses merge-patch. Credentials are checked
 * straight in the database by comparing the stored digest hash with PostgreSQL's md5 of login,
 * realm and password. Each test makes its own domain, which is also the digest realm, so tests can
 * share one database.
 */
package com.dortedex.aam.admin.telephony;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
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
 * SIP servers, their clients and trunks and their media settings through the web
 * API with a bearer token.
 */
class SipServerApiTest extends ApiTest {

    /**
     * Every endpoint hangs off this base path, with the server id and sub-resource appended.
     */
    private static final String URL = "/webapi/v1/sipServers";

    private String domain;

    @BeforeEach
    void logIn() throws Exception {
        // A domain such as sip123456789.example.com is unique to each test, and digestMatches
        // finds the realm by it.
        domain = "sip" + System.nanoTime() + ".example.com";
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
        // Sets a JSON body on the request and hands it to call, so every write goes through the
        // same request path as plain reads.
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private int created(ResultActions result) throws Exception {
        // path() returns a missing node when a field is absent, so a response without data.id
        // yields 0 instead of throwing.
        return new ObjectMapper().readTree(result.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString())
                .path("data").path("id").asInt();
    }

    private int server(String name) throws Exception {
        // Every server in one test shares the test's domain; with auth required, its clients get
        // digest hashes for that realm.
        return created(send(post(URL), "{\"name\": \"" + name + "\", \"domain\": \"" + domain + "\", \"authRequired\": true,"
                + " \"udpEnabled\": true, \"udpPort\": 5060, \"registrarMinExpiry\": 60, \"registrarMaxExpiry\": 3600}"));
    }

    private int client(int server, String userId, String password) throws Exception {
        // The login is "u" followed by the user id, so user 201 logs in as u201.
        return created(send(post(URL + "/" + server + "/clients"),
                "{\"name\": \"Phone " + userId + "\", \"userId\": \"" + userId + "\", \"login\": \"u" + userId + "\", \"password\": \"" + password + "\"}"));
    }

    /**
     * The digest hash of the user for the server's realm (named after its domain) is HA1 of login, realm and password.
     */
    private boolean digestMatches(int sipUserId, String login, String password) {
        // Also requires the bcrypt hash to start with "$2a$". queryForObject throws when no row
        // joins, so a user without a hash for this realm fails instead of returning false.
        return jdbcTemplate.queryForObject("select h.hash = md5(? || ':' || ? || ':' || ?) and u.bcrypthash like '$2a$%'"
                + " from sec_users u join sec_users_digest_hash h on h.userid = u.id join sec_digest_realms r on r.id = h.realmid"
                + " where u.owner_type = 1114112 and u.owner_id = ? and r.realm = ?", Boolean.class, login, domain, password, sipUserId, domain);
    }

    @Test
    void sipServersAreCreatedListedReadUpdatedAndDeleted() throws Exception {
        int first = server(domain + " A");
        int second = server(domain + " B");
        call(get(URL)).andExpect(status().isOk()).andExpect(jsonPath("$.data[*].name", hasItems(domain + " A", domain + " B")));
        // A new server that has never reported reads back with status UNKNOWN.
        call(get(URL + "/" + first)).andExpect(jsonPath("$.data.domain").value(domain))
                .andExpect(jsonPath("$.data.registrarMaxExpiry").value(3600)).andExpect(jsonPath("$.data.status").value("UNKNOWN"));

        // PUT replaces the whole server: udpEnabled is left out of the body, so the read that
        // follows shows it as false.
        send(put(URL + "/" + first), "{\"name\": \"" + domain + " C\", \"domain\": \"x." + domain + "\", \"tcpEnabled\": true, \"tcpPort\": 5061}")
                .andExpect(status().isNoContent());
        call(get(URL + "/" + first)).andExpect(jsonPath("$.data.name").value(domain + " C"))
                .andExpect(jsonPath("$.data.tcpPort").value(5061)).andExpect(jsonPath("$.data.udpEnabled").value(false));

        call(delete(URL + "/" + second)).andExpect(status().isNoContent());
        // A deleted server reads back as 410 Gone rather than 404.
        call(get(URL + "/" + second)).andExpect(status().isGone());
        call(get(URL)).andExpect(jsonPath("$.data[*].name", not(hasItems(domain + " B"))));
    }

    @Test
    void clientsAreCreatedListedPatchedAndDeleted() throws Exception {
        int server = server(domain);
        int reception = client(server, "201", "secret");
        int office = client(server, "202", "other");
        assertThat(digestMatches(reception, "u201", "secret")).isTrue();
        jdbcTemplate.update("insert into sip_stack_registrar (userid, uri_hostname, uri_port, validto) values (?, '192.0.2.20', 5062, now())", office);

        // contains requires exactly these two ids in this order, so the list shows only this
        // server's clients.
        call(get(URL + "/" + server + "/clients")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].userId", contains("201", "202")))
                .andExpect(jsonPath("$.data[1].registeredInfo").value("192.0.2.20:5062"));
        // clientUserIds spans all servers, so other tests' clients may appear; hasItems only
        // requires these two.
        call(get(URL + "/clientUserIds")).andExpect(jsonPath("$.data", hasItems("201", "202")));

        // A password is applied only together with changePassword true; the digest is then
        // recomputed for the unchanged login u201.
        call(patch(URL + "/" + server + "/clients/" + reception).contentType("application/merge-patch+json")
                .content("{\"name\": \"Front desk\", \"changePassword\": true, \"password\": \"new\"}")).andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/clients/" + reception)).andExpect(jsonPath("$.data.name").value("Front desk"))
                .andExpect(jsonPath("$.data.userId").value("201")).andExpect(jsonPath("$.data.login").value("u201"));
        assertThat(digestMatches(reception, "u201", "new")).isTrue();

        // Without changePassword the password is ignored. userId changes to 203 while the login
        // and digest keep their old values.
        call(patch(URL + "/" + server + "/clients/" + reception).contentType("application/merge-patch+json")
                .content("{\"userId\": \"203\", \"password\": \"ignored\"}")).andExpect(status().isNoContent());
        assertThat(digestMatches(reception, "u201", "new")).isTrue();

        call(delete(URL + "/" + server + "/clients/" + office)).andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/clients")).andExpect(jsonPath("$.data[*].userId", contains("203")));
        // Deleting a client also removes its sec_users row, counted by owner id.
        assertThat(jdbcTemplate.queryForObject("select count(*) from sec_users where owner_type = 1114112 and owner_id = ?", Integer.class, office)).isZero();
    }

    @Test
    void trunkIsCreatedListedReadUpdatedAndDeleted() throws Exception {
        int server = server(domain);
        int trunk = created(send(post(URL + "/" + server + "/trunks"),
                "{\"name\": \"Provider\", \"host\": \"pbx.example.com\", \"port\": 5060, \"userId\": \"t1\", \"login\": \"t1\", \"password\": \"tp\"}"));
        // Trunks have their own list; the clients list below stays empty, so a trunk never shows
        // up as a client.
        call(get(URL + "/" + server + "/trunks")).andExpect(jsonPath("$.data[*].host", contains("pbx.example.com")));
        call(get(URL + "/" + server + "/clients")).andExpect(jsonPath("$.data").isEmpty());

        // The PUT leaves out the password; the old digest survives, and the read never returns a
        // password field.
        send(put(URL + "/" + server + "/trunks/" + trunk), "{\"name\": \"Provider B\", \"host\": \"pbx2.example.com\", \"port\": 5080, \"userId\": \"t1\", \"login\": \"t1\"}")
                .andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/trunks/" + trunk)).andExpect(jsonPath("$.data.name").value("Provider B"))
                .andExpect(jsonPath("$.data.port").value(5080)).andExpect(jsonPath("$.data.password").doesNotExist());
        assertThat(digestMatches(trunk, "t1", "tp")).isTrue();

        // A trunk id looked up under clients reads as 410, so the two kinds never mix.
        call(get(URL + "/" + server + "/clients/" + trunk)).andExpect(status().isGone());
        call(delete(URL + "/" + server + "/trunks/" + trunk)).andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/trunks/" + trunk)).andExpect(status().isGone());
    }

    @Test
    void mediaRtpPortRangeAndCodecsAreReadAndChanged() throws Exception {
        int server = server(domain);
        // A new server starts with no crypto suites.
        call(get(URL + "/" + server + "/mediaRtp")).andExpect(jsonPath("$.data.cryptoSuites").isEmpty());
        send(put(URL + "/" + server + "/mediaRtp"), "{\"cryptoSuites\": [\"AES_CM_128_HMAC_SHA1_32\", \"AES_CM_128_HMAC_SHA1_80\"]}").andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/mediaRtp")).andExpect(jsonPath("$.data.cryptoSuites", contains("AES_CM_128_HMAC_SHA1_32", "AES_CM_128_HMAC_SHA1_80")));

        // A new server starts with the media range 30000–31999.
        call(get(URL + "/" + server + "/mediaPortRange")).andExpect(jsonPath("$.data.udpMin").value(30000)).andExpect(jsonPath("$.data.udpMax").value(31999));
        send(put(URL + "/" + server + "/mediaPortRange"), "{\"udpMin\": 40000, \"udpMax\": 40999}").andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/mediaPortRange")).andExpect(jsonPath("$.data.udpMin").value(40000)).andExpect(jsonPath("$.data.udpMax").value(40999));

        send(put(URL + "/" + server + "/codecs"), "{\"codecs\": [\"G722\", \"PCMA\"]}").andExpect(status().isNoContent());
        // The second PUT replaces the first list completely and keeps the order given.
        send(put(URL + "/" + server + "/codecs"), "{\"codecs\": [\"OPUS\", \"G722\", \"PCMU\"]}").andExpect(status().isNoContent());
        call(get(URL + "/" + server + "/codecs")).andExpect(jsonPath("$.data.codecs", contains("OPUS", "G722", "PCMU")));
    }

    @Test
    void duplicatesUnknownIdsAndInvalidRangesAreRefused() throws Exception {
        int server = server(domain);
        int other = server(domain + " other");
        int client = client(server, "301", "pw");
        // A duplicate userId on the same server is refused with 409; the next line shows the same
        // userId is allowed on another server.
        send(post(URL + "/" + server + "/clients"), "{\"userId\": \"301\", \"login\": \"dup\", \"password\": \"x\"}").andExpect(status().isConflict());
        client(other, "301", "pw");
        // A client's id is only valid under its own server.
        call(get(URL + "/" + other + "/clients/" + client)).andExpect(status().isGone());
        call(get(URL + "/" + server + "/clients/" + Integer.MAX_VALUE)).andExpect(status().isGone());

        // An offset of a million is assumed to be unused, so these calls reach ids with no server.
        int unknown = other + 1000000;
        call(get(URL + "/" + unknown)).andExpect(status().isGone());
        call(get(URL + "/" + unknown + "/clients")).andExpect(status().isGone());
        send(post(URL + "/" + unknown + "/trunks"), "{\"name\": \"x\"}").andExpect(status().isGone());
        // Reading the port range of an unknown server answers 409, not 410 like the other
        // sub-resources.
        call(get(URL + "/" + unknown + "/mediaPortRange")).andExpect(status().isConflict());

        // min above max is refused, and so is 80–90; the read afterwards shows the stored range
        // stayed 30000.
        send(put(URL + "/" + server + "/mediaPortRange"), "{\"udpMin\": 41000, \"udpMax\": 40000}").andExpect(status().isConflict());
        send(put(URL + "/" + server + "/mediaPortRange"), "{\"udpMin\": 80, \"udpMax\": 90}").andExpect(status().isConflict());
        call(get(URL + "/" + server + "/mediaPortRange")).andExpect(jsonPath("$.data.udpMin").value(30000));
        // A repeated codec is refused with 409, while an unknown codec name is refused with 400.
        send(put(URL + "/" + server + "/codecs"), "{\"codecs\": [\"PCMA\", \"PCMA\"]}").andExpect(status().isConflict());
        send(put(URL + "/" + server + "/codecs"), "{\"codecs\": [\"MP3\"]}").andExpect(status().isBadRequest());

        // Sets a codec so the server has codec rows for the delete to clean up.
        send(put(URL + "/" + server + "/codecs"), "{\"codecs\": [\"PCMA\"]}").andExpect(status().isNoContent());
        call(delete(URL + "/" + server)).andExpect(status().isNoContent());
        // Adds the leftover counts from every table tied to the server, its client and its realm;
        // the single result row must be 0.
        assertThat(jdbcTemplate.queryForList("select (select count(*) from sip_stack_users where port = ?) + (select count(*) from sec_users"
                + " where owner_type = 1114112 and owner_id = ?) + (select count(*) from media_rtp_interface where virtaddr = ?)"
                + " + (select count(*) from media_rtp_codec where virtaddr = ?) + (select count(*) from sec_digest_realms where owner_id = ?"
                + " and owner_type = 1114112)", Integer.class, server, client, server, server, server)).containsExactly(0);
        // Deleting one server leaves the other server's clients in place.
        call(get(URL + "/" + other + "/clients")).andExpect(jsonPath("$.data[*].userId", contains("301")));
    }
}
