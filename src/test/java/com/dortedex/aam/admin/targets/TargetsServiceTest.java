/*
 * Checks TargetsService against zones, a site and a device that the test creates through the web
 * API and with direct SQL. A target id is a prefix zon_, sit_ or dev_ followed by a database id.
 * The tests compare what getTargets and getOneTargets report with what patchOneTargets writes to
 * aam_prop and aam_dev. mockMvc, token and jdbcTemplate come from ApiTest, and the tests expect a
 * site with id 1 to exist in the shared database.
 */
package com.dortedex.aam.admin.targets;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;

import com.dortedex.aam.admin.operationalapi.targets.Targets;
import com.dortedex.aam.admin.operationalapi.targets.TargetsModify;
import com.dortedex.aam.admin.operationalapi.targets.TargetsService;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.spring.web.error.AxisErrorException;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The targets of zones, sites and devices that the web API created, listed, read, disabled and
 * enabled through the TargetsService bean.
 */
class TargetsServiceTest extends ApiTest {

    @Autowired
    private TargetsService targetsService;

    /**
     * A per-test prefix keeps names created in the shared database from colliding with earlier
     * runs.
     */
    private String prefix;

    @BeforeEach
    void logIn() throws Exception {
        // Gives a value such as G123456789-, put in front of every zone and device name created by
        // the test.
        prefix = "G" + System.nanoTime() + "-";
    }

    private ResultActions send(String url, String body) throws Exception {
        return mockMvc.perform(post(url).header("Authorization", "Bearer " + token).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private int created(ResultActions result, String path) throws Exception {
        // The path is a JSON Pointer into the response body; if it is absent, at returns a missing
        // node and asInt yields 0. A status other than 201 fails first.
        return new ObjectMapper().readTree(result.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).at(path).asInt();
    }

    private int zone(String type, String name, Integer parent) throws Exception {
        // A null parent is concatenated as the JSON literal null, so top-level zones send
        // "parentZoneId": null.
        return created(send("/webapi/v1/zones?type=" + type, "{\"name\": \"" + prefix + name + "\", \"parentZoneId\": " + parent + "}"), "/data/id");
    }

    private static TargetsModify modify(boolean enabled) {
        TargetsModify modify = new TargetsModify();
        modify.setEnabled(enabled);
        return modify;
    }

    private Integer enable(int objectType, int objectId) {
        // queryForObject throws when no aam_prop row matches, so this helper only suits objects
        // that have properties.
        return jdbcTemplate.queryForObject("select enable from aam_prop where objecttype = ? and objectid = ?", Integer.class, objectType, objectId);
    }

    @Test
    void listsReadsDisablesAndEnablesTargetsOfZonesSitesAndDevices() throws Exception {
        int floor = zone("PHYSICAL", "Floor", null);
        int room = zone("PHYSICAL", "Room", floor);
        int music = zone("CONTENT", "Music", null);
        long n = System.nanoTime();
        // The low 24 bits of nanoTime become the last three octets; for example n ending in
        // 0x123456 gives 06:00:00:12:34:56. A first octet of 06 is a locally administered unicast
        // address.
        String mac = String.format("06:00:00:%02x:%02x:%02x", n >> 16 & 0xFF, n >> 8 & 0xFF, n & 0xFF);
        // The device is inserted as discovered only; assigning it through the API on the next line
        // creates the aam_dev and sink rows.
        jdbcTemplate.update("insert into aam_dis_dev (stringid, type, name) values (?, 1, ?)", mac, prefix + "Amp");
        send("/webapi/v1/assignedDevices", "{\"macs\": [\"" + mac + "\"]}").andExpect(status().isNoContent());
        // Device targets are numbered by the sink id, not by the aam_dev id, so the sink is looked
        // up through the MAC.
        int sink = jdbcTemplate.queryForObject("select s.id from aam_dev_sink s join aam_dev d on d.id = s.devid where d.stringid = ?", Integer.class, mac);

        // toMap throws on a duplicate key, so this step also checks that target ids are unique.
        Map<String, Targets> targets = targetsService.getTargets().stream().collect(Collectors.toMap(Targets::getId, Function.identity()));
        // Physical zones report type physicalZone and list their child zones by target id.
        assertThat(targets.get("zon_" + floor)).extracting(Targets::getType, Targets::getNiceName, Targets::isEnabled, Targets::getChildren)
                .containsExactly("physicalZone", prefix + "Floor", true, List.of("zon_" + room));
        // Content zones are reported with type destination.
        assertThat(targets.get("zon_" + music)).extracting(Targets::getType, Targets::isEnabled, Targets::getChildren)
                .containsExactly("destination", true, List.of());
        assertThat(targets.get("sit_1")).extracting(Targets::getType, Targets::isEnabled).containsExactly("site", true);
        assertThat(targets.get("dev_" + sink)).extracting(Targets::getType, Targets::getNiceName, Targets::isEnabled)
                .containsExactly("device", prefix + "Amp - " + prefix + "Amp", true);
        assertThat(targetsService.getOneTargets("zon_" + floor).getChildren()).containsExactly("zon_" + room);

        targetsService.patchOneTargets("zon_" + room, modify(false));
        targetsService.patchOneTargets("sit_1", modify(false));
        targetsService.patchOneTargets("dev_" + sink, modify(false));
        // Room properties are stored with objecttype 1 and the site's with objecttype 0, each as
        // an integer 0 or 1, while the device flag is a boolean on aam_dev.
        assertThat(List.of(enable(1, room), enable(0, 1))).containsExactly(0, 0);
        assertThat(jdbcTemplate.queryForObject("select enable from aam_dev where stringid = ?", Boolean.class, mac)).isFalse();
        assertThat(List.of("zon_" + room, "sit_1", "dev_" + sink)).allSatisfy(id -> assertThat(targetsService.getOneTargets(id).isEnabled()).isFalse());

        targetsService.patchOneTargets("zon_" + room, modify(true));
        targetsService.patchOneTargets("sit_1", modify(true));
        targetsService.patchOneTargets("dev_" + sink, modify(true));
        assertThat(List.of(enable(1, room), enable(0, 1))).containsExactly(1, 1);
        assertThat(targetsService.getOneTargets("dev_" + sink).isEnabled()).isTrue();
    }

    @Test
    void malformedUnknownAndDevicelessIdsAreNotFoundAndAZoneWithoutPropertiesIsNotPatched() throws Exception {
        // The RTP destination response carries its id at /id rather than /data/id.
        int rtpSink = created(send("/webapi/v1/rtpDestination/", "{\"name\": \"" + prefix + "Rtp\", \"destAddress\": \"239.0.0.9\","
                + " \"sourcePort\": 5004, \"destPort\": 5006, \"audioCodec\": \"PCMU\", \"audioCodecPt\": 0}"), "/id");
        // Each id must fail with the same message: an empty number, an unknown prefix, trailing
        // characters, numbers with no row, and an RTP sink that has no device.
        assertThat(List.of("zon_", "abc_1", "zon_1x", "zon_" + Integer.MAX_VALUE, "sit_" + Integer.MAX_VALUE, "dev_" + rtpSink))
                .allSatisfy(id -> assertThatThrownBy(() -> targetsService.getOneTargets(id)).isInstanceOfSatisfying(AxisErrorException.class,
                        e -> assertThat(e.getAxisErrorResponse().getError().getMessage()).isEqualTo("Target with id:'" + id + "' not found.")));
        // Deviceless sinks are left out of the full list as well as refused when asked for one by
        // one.
        assertThat(targetsService.getTargets()).extracting(Targets::getId).doesNotContain("dev_" + rtpSink);

        // A zone inserted directly has no aam_prop row.
        int bare = jdbcTemplate.queryForObject("insert into aam_zone (siteid, type, name) values (1, 0, ?) returning id", Integer.class, prefix + "Bare");
        // With no properties row the zone reads as disabled, and enabling it is refused with error
        // code 500.
        assertThat(targetsService.getOneTargets("zon_" + bare).isEnabled()).isFalse();
        assertThatThrownBy(() -> targetsService.patchOneTargets("zon_" + bare, modify(true))).isInstanceOfSatisfying(AxisErrorException.class,
                e -> assertThat(e.getAxisErrorResponse().getError().getCode()).isEqualTo(500));
    }
}
