/*
 * Calls the telephony services directly as Spring beans and checks their effect on the cct_* and
 * sec_* tables with JdbcTemplate. A SIP server is created first, and its id serves as the port for
 * terminals. Digest hashes are compared with PostgreSQL's md5 of login:domain:password. CCT users
 * and routers are created in group 1 and linked through a routing number, whose prefix follows the
 * user's phone number. Names come from a per-test unique value, so runs can share one database.
 */
package com.dortedex.aam.admin.telephony;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.TerminalJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;
import com.dortedex.aam.admin.service.telephony.CctRouterService;
import com.dortedex.aam.admin.service.telephony.CctUserService;
import com.dortedex.aam.admin.service.telephony.SipServerService;
import com.dortedex.aam.admin.service.telephony.TerminalService;

import cz.nn.common.spring.web.error.AxisErrorException;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The telephony services, which have no HTTP entry, called as beans of the program.
 */
@SpringBootTest
@SuppressWarnings("deprecation")
class TelephonyServicesTest {

    @Autowired
    private TerminalService terminalService;

    @Autowired
    private CctUserService cctUserService;

    @Autowired
    private CctRouterService cctRouterService;

    @Autowired
    private SipServerService sipServerService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * value.
     */
    private final String unique = "t" + System.nanoTime();

    private TerminalJson terminal(String name, String userId, String password) {
        TerminalJson json = new TerminalJson();
        json.setName(name);
        json.setUserId(userId);
        // The login is "l" followed by the user id, so 401 logs in as l401.
        json.setLogin("l" + userId);
        json.setPassword(password);
        return json;
    }

    @Test
    void terminalsAreCreatedReadChangedAndDeleted() {
        // The id of the created server is the port argument for every terminal call below.
        int port = sipServerService.createSipServer(SipServerJson.builder().name(unique).domain(unique + ".example.com").build());
        int terminalId = terminalService.createTerminal(port, terminal("Desk", "401", "pw")).getTerminalId();
        // Follows the terminal from its station to its CCT user, that user's group, and the digest
        // hash of the sec_users row owned by the terminal; the query throws unless exactly one row
        // joins.
        Map<String, Object> rows = jdbcTemplate.queryForMap("select s.name, s.owner_portid, u.internalnumber, g.name as grp, h.hash"
                + " from cct_stations s join cct_users u on u.id = s.userid join cct_groups g on g.id = u.groupid"
                + " join sec_users su on su.owner_id = s.owner_terminalid and su.owner_type = 1114112"
                + " join sec_users_digest_hash h on h.userid = su.id where s.owner_terminalid = ?", terminalId);
        // The group is named sipPort, and the hash is md5 of login, domain and password joined by
        // colons.
        assertThat(rows).containsEntry("name", "Desk").containsEntry("owner_portid", port).containsEntry("internalnumber", "401")
                .containsEntry("grp", "sipPort").containsEntry("hash", md5("l401:" + unique + ".example.com:pw"));

        assertThat(terminalService.getTerminals(port)).extracting(TerminalJson::getUserId).containsExactly("401");
        // Changing the user id also changes the login (402 becomes l402), and the hash is
        // recomputed from the new password.
        terminalService.updateTerminal(port, terminalId, terminal("Lobby", "402", "pw2"));
        TerminalJson read = terminalService.getTerminal(port, terminalId);
        assertThat(read.getName()).isEqualTo("Lobby");
        assertThat(read.getLogin()).isEqualTo("l402");
        assertThat(jdbcTemplate.queryForObject("select h.hash from sec_users su join sec_users_digest_hash h on h.userid = su.id"
                + " where su.owner_id = ? and su.owner_type = 1114112", String.class, terminalId)).isEqualTo(md5("l402:" + unique + ".example.com:pw2"));
        // The hashes hold the login: a new login needs the password
        assertThatThrownBy(() -> terminalService.updateTerminal(port, terminalId, terminal("Lobby", "403", null))).isInstanceOf(AxisErrorException.class);
        // The refused update left the login as it was.
        assertThat(terminalService.getTerminal(port, terminalId).getLogin()).isEqualTo("l402");

        // A terminal asked for under another port is refused with IllegalStateException.
        assertThatThrownBy(() -> terminalService.getTerminal(port + 1, terminalId)).isInstanceOf(IllegalStateException.class);
        terminalService.deleteTerminal(port, terminalId);
        assertThat(terminalService.getTerminals(port)).isEmpty();
        // Deleting the terminal also removes its station row.
        assertThat(jdbcTemplate.queryForObject("select count(*) from cct_stations where owner_terminalid = ?", Integer.class, terminalId)).isZero();
    }

    @Test
    void cctUsersAndRoutersAreCreatedChangedAndDeleted() {
        int userId = cctUserService.createCctUserInGroup(1, "Alice", "5001", unique);
        int otherId = cctUserService.createCctUserInGroup(1, "Bob", "5002", unique);
        // Both users go into the group passed as 1, so exactly one distinct group id appears.
        assertThat(jdbcTemplate.queryForObject("select count(distinct groupid) from cct_users where id in (?, ?)", Integer.class, userId, otherId)).isOne();
        // The station is inserted by hand, giving the user a row that the later number change can
        // read.
        jdbcTemplate.update("insert into cct_stations (name, userid, contact_pinfo) values ('Alice', ?, '5001')", userId);

        int routerId = cctRouterService.createOrGetRouterByName(unique, true);
        // Asking again by the same name returns the existing router, whatever flag is passed.
        assertThat(cctRouterService.createOrGetRouterByName(unique, false)).isEqualTo(routerId);
        // The properties created on the first call hold outdest_type 1.
        assertThat(jdbcTemplate.queryForObject("select p.outdest_type from cct_routers r join cct_properties p on p.id = r.propertiesid where r.id = ?",
                Integer.class, routerId)).isEqualTo(1);
        cctRouterService.createCctRoutersNumber(userId, routerId, "5001");
        // The voip view reads the user's phone number from the routing number just created.
        assertThat(cctUserService.getVoipByUserId(userId).getPhoneNumber()).isEqualTo("5001");

        VoipJson voip = new VoipJson();
        voip.setPhoneNumber("77");
        cctUserService.updateVoipByUserId(userId, voip);
        assertThat(cctUserService.getVoipByUserId(userId).getPhoneNumber()).isEqualTo("77");
        // Updating the phone number rewrites the route prefix and the user's internal number
        // together, and the route has priority 98.
        assertThat(jdbcTemplate.queryForMap("select n.prefixnum, n.priority, u.internalnumber from cct_routers_number n join cct_users u on u.id = n.dest_id"
                + " where n.dest_type = 0 and n.dest_id = ?", userId)).containsEntry("prefixnum", "77").containsEntry("priority", 98).containsEntry("internalnumber", "77");

        cctUserService.deleteCctUser(otherId);
        // Deleting a user removes its cct_users row.
        assertThat(jdbcTemplate.queryForObject("select count(*) from cct_users where id = ?", Integer.class, otherId)).isZero();
    }

    private String md5(String text) {
        // The hash is computed by PostgreSQL, the same function as in the stored-hash comparisons,
        // and returned as lowercase hex.
        return jdbcTemplate.queryForObject("select md5(?)", String.class, text);
    }
}
