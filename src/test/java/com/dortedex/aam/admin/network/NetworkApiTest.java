/*
 * Calls the network and node settings endpoints against the database, with a CoreStandIn started
 * once for the class from the datasource settings. The per-class lifecycle lets BeforeAll and
 * AfterAll be instance methods that take injected values. The tests find their node by this
 * machine's host name, change settings through the API and read them back. Global rows they touch
 * are restored in finally blocks. The port test posts a scan command and polls the maintenance
 * table until the core has handled it.
 */
package com.dortedex.aam.admin.network;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import stubs.CoreStandIn;

/**
 * The node this machine is registered as by the system core stand-in is listed with
 * its interface addresses, which are assigned to address types; Bonjour, the multicast range and
 * the web access are changed and read back; the ports in use are rescanned by the stand-in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NetworkApiTest extends ApiTest {

    /**
     * The JDBC URL is passed to the core, and the port test also parses the database port from it.
     */
    @Value("${spring.datasource.jdbc-url}")
    private String url;

    private CoreStandIn core;

    /**
     * The Spring extension resolves these parameters; the PER_CLASS lifecycle allows a non-static
     * BeforeAll method.
     */
    @BeforeAll
    void startCore(@Value("${spring.datasource.username}") String user, @Value("${spring.datasource.password}") String password)
            throws Exception {
        core = CoreStandIn.start(url, user, password);
    }

    @AfterAll
    void stopCore() throws Exception {
        core.close();
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * GETs a path, requires 200 and returns the data node of the response.
     */
    private JsonNode read(String path) throws Exception {
        return new ObjectMapper().readTree(call(get(path)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString())
                .path("data");
    }

    /**
     * Pairs one interface address with one address type; for example, 5 and 1 give
     * netInterfaceAddrId 5 and netInterfaceAddrTypeId 1.
     */
    private static String assignment(int addrId, int typeId) {
        return "{\"netInterfaceAddrId\": " + addrId + ", \"netInterfaceAddrTypeId\": " + typeId + "}";
    }

    @Test
    void nodeInterfacesAreListedAndAssignedToAddressTypes() throws Exception {
        // The node is looked up by the kernel host name, so db_itf_instances must have a row with
        // that name or queryForObject throws.
        String host = Files.readString(Path.of("/proc/sys/kernel/hostname")).trim();
        int nodeId = jdbcTemplate.queryForObject("select id from db_itf_instances where name = ?", Integer.class, host);
        String nodes = "/webapi/v1/globalSettings/nodes/" + nodeId + "/interface";
        call(get("/webapi/v1/globalSettings/nodes")).andExpect(jsonPath("$.data[?(@.id == " + nodeId + ")].name").value(host));
        // Takes the node's first address, so the node needs at least one.
        JsonNode addr = read("/webapi/v1/network/netInterfaceAddrs?nodeId=" + nodeId).get(0);
        int addrId = addr.path("id").asInt();
        assertThat(addr.path("interfaceName").asText()).isNotBlank();
        call(get("/webapi/v1/network/netInterfaceAddrs")).andExpect(jsonPath("$.data[*].id", hasItem(addrId)));
        int typeId = read("/webapi/v1/network/netInterfaceAddrTypes").get(0).path("id").asInt();
        call(get("/webapi/v1/network/netInterfaceAddrTypes")).andExpect(jsonPath("$.data[0].type").value("PAGING"));

        // A PUT on the collection replaces the node's whole list of assignments.
        send(put(nodes), "{\"netInterfaceAddrList\": [" + assignment(addrId, typeId) + "]}").andExpect(status().isNoContent());
        call(get("/webapi/v1/globalSettings/nodes"))
                .andExpect(jsonPath("$.data[?(@.id == " + nodeId + ")].netInterfaceAddrList[*].netInterfaceAddrId", contains(addrId)));
        // an assignment that exists is a conflict, also in a list, which then changes nothing
        call(put(nodes + "/" + addrId)).andExpect(status().isConflict());
        // After the list is cleared, a list with the same pair twice gives 409 and leaves the list
        // empty, so the list is applied all or nothing.
        send(put(nodes), "{\"netInterfaceAddrList\": []}").andExpect(status().isNoContent());
        send(put(nodes), "{\"netInterfaceAddrList\": [" + assignment(addrId, typeId) + ", " + assignment(addrId, typeId) + "]}")
                .andExpect(status().isConflict());
        call(get("/webapi/v1/globalSettings/nodes"))
                .andExpect(jsonPath("$.data[?(@.id == " + nodeId + ")].netInterfaceAddrList[*]", empty()));
        // Once the list is empty, the single PUT succeeds and DELETE removes the assignment again.
        call(put(nodes + "/" + addrId)).andExpect(status().isNoContent());
        call(delete(nodes + "/" + addrId)).andExpect(status().isNoContent());
        call(get("/webapi/v1/globalSettings/nodes"))
                .andExpect(jsonPath("$.data[?(@.id == " + nodeId + ")].netInterfaceAddrList[*]", empty()));
    }

    @Test
    void bonjourMulticastRangeAndWebAccessAreChanged() throws Exception {
        // serviceAdv and instanceName are sent when enabling. Disabling needs only the flag, but
        // enabling with only the flag gives 400.
        send(put("/webapi/v1/network/bonjourGlob"), "{\"bonjourEnabled\": true, \"serviceAdv\": [\"HTTPS\"], \"instanceName\": \"AAM\"}")
                .andExpect(status().isNoContent());
        call(get("/webapi/v1/network/bonjourGlob")).andExpect(jsonPath("$.data.bonjourEnabled").value(true))
                .andExpect(jsonPath("$.data.serviceAdv", contains("HTTPS"))).andExpect(jsonPath("$.data.instanceName").value("AAM"));
        send(put("/webapi/v1/network/bonjourGlob"), "{\"bonjourEnabled\": false}").andExpect(status().isNoContent());
        call(get("/webapi/v1/network/bonjourGlob")).andExpect(jsonPath("$.data.bonjourEnabled").value(false));
        send(put("/webapi/v1/network/bonjourGlob"), "{\"bonjourEnabled\": true}").andExpect(status().isBadRequest());

        String range = "/webapi/v1/globalSettings/mcastRange";
        // Each entry is either a dash range or a single address; the second entry is one address.
        send(put(range), "{\"ranges\": [\"239.7.0.0-239.7.0.255\", \"239.7.1.0\"]}").andExpect(status().isNoContent());
        call(get(range)).andExpect(jsonPath("$.data.ranges", contains("239.7.0.0-239.7.0.255", "239.7.1.0")));
        send(put(range), "{\"ranges\": [\"239.7.0.0-239.7.0.255\", \"239.7.0.128-239.7.1.3\"]}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.errors[0].message").value("Range 239.7.0.128-239.7.1.3 overlaps range 239.7.0.0-239.7.0.255"));
        send(put(range), "{\"ranges\": [\"192.168.0.1\"]}").andExpect(status().isBadRequest());
        // Failed PUTs leave the saved ranges as they were.
        call(get(range)).andExpect(jsonPath("$.data.ranges", contains("239.7.0.0-239.7.0.255", "239.7.1.0")));

        // The current settings are kept so the finally block can restore row 1 of net_web_proxy.
        JsonNode before = read("/webapi/v1/network/webAccess");
        // A certificate row valid for 30 more days gives tlsCertId an existing target; max(id)
        // picks up the row just inserted.
        jdbcTemplate.update("insert into x509_certs (flags, descr, validto) values (0, 'web access test', current_date + 30)");
        int certId = jdbcTemplate.queryForObject("select max(id) from x509_certs", Integer.class);
        try {
            send(put("/webapi/v1/network/webAccess"), "{\"httpsEnabled\": true, \"httpsPort\": 8443, \"tlsCertId\": " + certId + "}")
                    .andExpect(status().isNoContent());
            call(get("/webapi/v1/network/webAccess")).andExpect(jsonPath("$.data.httpsEnabled").value(true))
                    .andExpect(jsonPath("$.data.httpsPort").value(8443)).andExpect(jsonPath("$.data.tlsCertId").value(certId))
                    .andExpect(jsonPath("$.data.httpPort").value(before.path("httpPort").asInt()));
            // An id 1000 past the new one has no row and gives 410.
            send(put("/webapi/v1/network/webAccess"), "{\"tlsCertId\": " + (certId + 1000) + "}").andExpect(status().isGone());
        } finally {
            // Restored straight in the table even when an assertion failed; a null tlsCertId stays
            // null instead of becoming 0 through asInt.
            jdbcTemplate.update("update net_web_proxy set tlscertid = ?, tlsenable = ?, tlsport = ? where id = 1",
                    before.path("tlsCertId").isNull() ? null : before.path("tlsCertId").asInt(),
                    before.path("httpsEnabled").asBoolean(), before.path("httpsPort").asInt());
            jdbcTemplate.update("delete from x509_certs where id = ?", certId);
        }
    }

    @Test
    void portsInUseAreRescannedByTheCore() throws Exception {
        int dbPort = URI.create(url.substring("jdbc:".length())).getPort();
        call(post("/webapi/v1/ipPortStat")).andExpect(status().isNoContent());
        // The newest row with command 14 is taken to be the one just posted.
        int command = jdbcTemplate.queryForObject("select max(id) from aam_maintenance where command = 14", Integer.class);
        // done when the core has set state 2; the notification listener then deletes the command
        for (int i = 0; i < 50 && jdbcTemplate.queryForList("select state from aam_maintenance where id = ?", Integer.class, command).contains(1); i++) {
            Thread.sleep(200);
        }
        // The entry for protocol 6 on the database port must list this command id under update,
        // showing that the rescan ran after the post.
        call(get("/webapi/v1/ipPortStat")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[?(@.protocol == 6 && @.port == " + dbPort + ")].update", hasItem(command)));
    }
}
