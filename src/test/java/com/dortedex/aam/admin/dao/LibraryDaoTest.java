/*
 * Tests library DAOs from the cz.nn packages against the application's PostgreSQL context: users
 * with their role joins, digest hashes and paging, certificate store requests and their results,
 * and TablesTruncater. Each instance uses a nanoTime prefix for logins and for a temporary schema,
 * and the EDITOR and VIEWER roles are ensured before every test. Expected failures are checked by
 * exception type, NoRecordException for a missing row and SaveException for a failed write.
 */
package com.dortedex.aam.admin.dao;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cz.nn.admin.certificates.dao.X509StoreReqDao;
import cz.nn.admin.certificates.dao.X509StoreReqResultDao;
import cz.nn.admin.certificates.model.sub.X509StoreReq;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.dbutil.TablesTruncater;
import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.nnmapper.exception.SaveException;

import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The cz.nn libraries' DAOs as the program wires them, on PostgreSQL through the data mapper, and
 * their table truncater.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LibraryDaoTest {

    @Autowired
    private UserManageDaoImpl userManageDao;

    @Autowired
    private X509StoreReqDao x509StoreReqDao;

    @Autowired
    private X509StoreReqResultDao x509StoreReqResultDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DataSource dataSource;

    /**
     * Keeps logins unique across runs; with its dash removed, it also names the temporary schema.
     */
    private final String prefix = "dao" + System.nanoTime() + "-";

    @BeforeEach
    void roles() {
        // on conflict do nothing makes the insert idempotent, so it never fails on roles that
        // already exist.
        jdbcTemplate.update("insert into sec_roles (name) values ('EDITOR'), ('VIEWER') on conflict do nothing");
    }

    /**
     * The tests expect updateUser on an unsaved user to insert it, fill in its id and write its
     * role maps; paging filters on the prefixed login.
     */
    private SecUsers newUser(String login, Set<String> roles) {
        SecUsers user = new SecUsers();
        user.setLogin(prefix + login);
        user.setName(login);
        user.setOwnerType(0);
        user.setOwnerId(0);
        userManageDao.updateUser(user, roles);
        return user;
    }

    /**
     * Reads through both join levels, so a loaded user must have its SecRoleMaps and their SecRole
     * filled in.
     */
    private static Set<String> roleNames(SecUsers user) {
        Set<String> names = new java.util.HashSet<>();
        for (SecRoleMaps map : user.getSecRoleMaps()) {
            names.add(map.getSecRole().getName());
        }
        return names;
    }

    @Test
    void userIsSavedWithRolesAndLoadedBackWithItsJoins() {
        SecUsers user = newUser("anna", Set.of("EDITOR", "VIEWER"));
        assertThat(user.getId()).isNotNull();
        assertThat(user.getSecRoleMaps()).allSatisfy(map -> assertThat(map.getSrcid()).isEqualTo(user.getId()));
        assertThat(roleNames(userManageDao.getUser(user.getId()))).containsExactlyInAnyOrder("EDITOR", "VIEWER");

        SecUsers again = userManageDao.getUser(user.getId());
        // A smaller role set must remove the EDITOR map, not just add maps; the count query checks
        // the table itself.
        userManageDao.updateUser(again, Set.of("VIEWER"));
        assertThat(roleNames(userManageDao.getUser(user.getId()))).containsExactly("VIEWER");
        assertThat(jdbcTemplate.queryForObject("select count(*) from sec_role_maps where srcid = ?", Integer.class, user.getId())).isEqualTo(1);

        SecUsersDigestHash hash = new SecUsersDigestHash();
        hash.setUserid(user.getId());
        hash.setRealmid(0);
        hash.setHash("ha1");
        // The id returned by saveDigestHash must equal the id of the record found by user and
        // realm 0.
        int hashId = userManageDao.saveDigestHash(hash);
        assertThat(userManageDao.getDigestHashRecord(user.getId(), 0).getId()).isEqualTo(hashId);

        userManageDao.deleteUser(user.getId());
        assertThatThrownBy(() -> userManageDao.getUser(user.getId())).isInstanceOf(NoRecordException.class);
    }

    @Test
    void usersArePagedByRootWhateverTheirJoinedRows() {
        newUser("b", Set.of("EDITOR", "VIEWER"));
        newUser("a", Set.of("EDITOR"));
        newUser("c", Set.of());
        // Logins are prefix+a, prefix+b and prefix+c, so page 0 of size 2 holds a and b, and the
        // total is 3 users; b's two role rows must not take two slots or add to the count.
        Page<SecUsers> page = userManageDao.getUsers(PageRequest.of(0, 2, Sort.by("login")), prefix + "%", null, 0);
        assertThat(page.getTotalElements()).isEqualTo(3);
        assertThat(page.getContent()).extracting(SecUsers::getName).containsExactly("a", "b");
        assertThat(roleNames(page.getContent().get(1))).containsExactlyInAnyOrder("EDITOR", "VIEWER");
        // Page 1 holds the rest, c, which counts as a user even with no roles.
        assertThat(userManageDao.getUsers(PageRequest.of(1, 2, Sort.by("login")), prefix + "%", null, 0).getContent())
                .extracting(SecUsers::getName).containsExactly("c");
    }

    @Test
    void unknownRoleIsRefusedAndAnUpdateOfAMissingUserFails() {
        assertThatThrownBy(() -> newUser("x", Set.of("NO_SUCH_ROLE"))).hasMessageContaining("roles");
        SecUsers ghost = new SecUsers();
        ghost.setId(-1);
        ghost.setLogin("ghost");
        // Id -1 matches no row, so the update must raise SaveException rather than change nothing
        // silently.
        assertThatThrownBy(() -> userManageDao.updateUser(ghost)).isInstanceOf(SaveException.class);
    }

    @Test
    void storeRequestIsSavedAndItsResultReadOnceTheCoreWroteIt() {
        X509StoreReq request = new X509StoreReq();
        request.setType(0);
        request.setFormat(0);
        request.setData(new byte[] {1, 2, 3});
        // insert fills in the generated id; until a result row with that id exists, reading the
        // result raises NoRecordException.
        x509StoreReqDao.insert(request);
        assertThat(request.getId()).isNotNull();
        assertThatThrownBy(() -> x509StoreReqResultDao.get(request.getId())).isInstanceOf(NoRecordException.class);

        // Written here in place of the core; the result shares the request's id as its key.
        jdbcTemplate.update("insert into x509_store_req_result (id, result, resultpars) values (?, 0, '{\"CertId\":7}')", request.getId());
        assertThat(x509StoreReqResultDao.get(request.getId()).getResultpars()).isEqualTo("{\"CertId\":7}");
        assertThat(jdbcTemplate.queryForObject("select data from x509_store_req where id = ?", byte[].class, request.getId()))
                .containsExactly(1, 2, 3);
    }

    @Test
    void truncaterEmptiesTheTablesOfASchemaWithAViewAndEnablesTheirTriggersAgain() {
        // Removing the dash gives a valid unquoted schema name, e.g. dao123- becomes dao123.
        String schema = prefix.replace("-", "");
        // The child's foreign key to parent and the view make the truncation harder: the order of
        // tables matters, and the view cannot be truncated.
        jdbcTemplate.execute("create schema " + schema + "; create table " + schema + ".parent (id integer primary key);"
                + " create table " + schema + ".child (id integer references " + schema + ".parent (id));"
                + " create view " + schema + ".children as select * from " + schema + ".child;"
                + " insert into " + schema + ".parent values (1); insert into " + schema + ".child values (1)");
        new TablesTruncater(dataSource).truncate(schema);
        assertThat(jdbcTemplate.queryForObject("select (select count(*) from " + schema + ".parent) + (select count(*) from " + schema + ".child)",
                Integer.class)).isZero();
        // tgenabled 'D' marks a disabled trigger, and none may remain once truncation is done.
        assertThat(jdbcTemplate.queryForObject("select count(*) from pg_trigger t join pg_class c on c.oid = t.tgrelid"
                + " join pg_namespace n on n.oid = c.relnamespace where n.nspname = ? and t.tgenabled = 'D'", Integer.class, schema)).isZero();
        jdbcTemplate.execute("drop schema " + schema + " cascade");
    }

}
