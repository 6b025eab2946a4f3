/*
 * Manages SIP servers through the sip_stack_cfg, sip_stack_users, sec_users, digest realm and RTP
 * media tables, and every public method runs in one transaction. A server is created with a realm
 * it owns. Deleting a server removes its users, its RTP interface, its row and then its realm.
 * Clients and trunks follow one path: newUser builds the SIP stack row, createUser saves it so it
 * has an id, secUser attaches an owned user, and savePassword stores that user and its hashes.
 * Lookups by id go through user, which checks server and type before reloading. Media lists are
 * written whole, with priorities taken from list order.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpCodecsJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpPortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerClientJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerTrunkJson;
import com.dortedex.aam.admin.db.model.sub.MediaRtpCodec;
import com.dortedex.aam.admin.db.model.sub.MediaRtpCrypto;
import com.dortedex.aam.admin.db.model.sub.SecDigestRealms;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackCfg;
import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpCodecDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpCryptoDao;
import com.dortedex.aam.admin.orm.dao.telephony.SecDigestRealmDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackCfgDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.security.dao.SecDigestRealmsDao;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioCodec;
import cz.nn.netspeaker.common.gen.enums.MediaERtpCryptoSuite;
import cz.nn.netspeaker.common.gen.enums.PsPortStateAttr;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A SIP server is a sip_stack_cfg row; its id is the virtual address (port) of its SIP stack users
 * and media settings. Clients (type AOR) and trunks (type TRUNK) are SIP stack users, each owning a
 * user (sec_users) that holds its name, login and password hashes.
 */
@Service
@Transactional
public class SipServerServiceImpl implements SipServerService {

    /**
     * Its load is also called on its own, with the result unused, as the check that a server id
     * exists before any other work.
     */
    private final SipStackCfgDao sipStackCfgDao;
    /**
     * Creates the realm a server owns and deletes it along with the server.
     */
    private final SecDigestRealmDao secDigestRealmDao;
    private final SipStackUsersDao sipStackUsersDao;
    private final SecUsersDao secUsersDao;
    /**
     * Supplies the realms of a port and the digest hash record for a user and realm, and deletes
     * owned users by id.
     */
    private final UserManageDaoImpl userManageDao;
    /**
     * Used only in savePassword, to fetch a realm by a fixed name when the server has no realms of
     * its own.
     */
    private final SecDigestRealmsDao secDigestRealmsDao;
    private final MediaRtpCryptoDao mediaRtpCryptoDao;
    private final MediaRtpCodecDao mediaRtpCodecDao;
    /**
     * Called only to remove the server's RTP interface when the server is deleted.
     */
    private final VirtualPortInterfaceService virtualPortInterfaceService;
    /**
     * This one encoder, at BCryptPasswordEncoder's default strength, makes the bcrypt hash of
     * every user saved with a password.
     */
    private final BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    public SipServerServiceImpl(SipStackCfgDao sipStackCfgDao, SecDigestRealmDao secDigestRealmDao, SipStackUsersDao sipStackUsersDao,
                                SecUsersDao secUsersDao, UserManageDaoImpl userManageDao, SecDigestRealmsDao secDigestRealmsDao,
                                MediaRtpCryptoDao mediaRtpCryptoDao, MediaRtpCodecDao mediaRtpCodecDao,
                                VirtualPortInterfaceService virtualPortInterfaceService) {
        this.sipStackCfgDao = sipStackCfgDao;
        this.secDigestRealmDao = secDigestRealmDao;
        this.sipStackUsersDao = sipStackUsersDao;
        this.secUsersDao = secUsersDao;
        this.userManageDao = userManageDao;
        this.secDigestRealmsDao = secDigestRealmsDao;
        this.mediaRtpCryptoDao = mediaRtpCryptoDao;
        this.mediaRtpCodecDao = mediaRtpCodecDao;
        this.virtualPortInterfaceService = virtualPortInterfaceService;
    }

    @Override
    public List<SipServerJson> listSipServers() {
        return sipStackCfgDao.loadAll().stream().map(this::toJson).collect(Collectors.toList());
    }

    @Override
    public SipServerJson getSipServer(int sipServerId) {
        return toJson(sipStackCfgDao.load(sipServerId));
    }

    @Override
    public int createSipServer(SipServerJson sipServerJson) {
        // The first save assigns the id the realm needs as its owner. The realm id is then written
        // back with a second save.
        SipStackCfg sipStackCfg = fill(new SipStackCfg(), sipServerJson);
        sipStackCfgDao.save(sipStackCfg);
        // The realm is owned by the server, which is how UserManageDao finds the realms to hash
        // its users' passwords for.
        SecDigestRealms realm = new SecDigestRealms();
        realm.setRealm(sipServerJson.getDomain());
        realm.setOwnerType(SecEUserOwnerType.SIP_STACK_USER.getCode());
        realm.setOwnerId(sipStackCfg.getId());
        secDigestRealmDao.save(realm);
        // Without this second save the server row would have no realmid, and deleteSipServer would
        // then leave the realm behind.
        sipStackCfg.setRealmid(realm.getId());
        sipStackCfgDao.save(sipStackCfg);
        return sipStackCfg.getId();
    }

    /**
     * The realm keeps its name when the domain changes, so the stored digest hashes stay valid.
     */
    @Override
    public void updateSipServer(int sipServerId, SipServerJson sipServerJson) {
        // fill overwrites every column it copies, so a field the JSON leaves empty is written as
        // empty rather than kept. Id, realm and state are not touched.
        sipStackCfgDao.save(fill(sipStackCfgDao.load(sipServerId), sipServerJson));
    }

    /**
     * The crypto suites and codecs go with the server row (on delete cascade).
     */
    @Override
    public void deleteSipServer(int sipServerId) {
        // The row is read before anything is deleted because its realm id is still needed after
        // the row is gone.
        SipStackCfg sipStackCfg = sipStackCfgDao.load(sipServerId);
        // Every user of the server, client or trunk, is removed first, each together with its
        // owned user.
        sipStackUsersDao.loadWithStations(sipServerId).forEach(this::deleteUser);
        virtualPortInterfaceService.deleteRtpInterface(sipServerId);
        // The realm is deleted only after the server row that refers to it. A server without a
        // realmid leaves no realm to delete.
        sipStackCfgDao.delete(sipServerId);
        if (sipStackCfg.getRealmid() != null) {
            secDigestRealmDao.delete(sipStackCfg.getRealmid());
        }
    }

    @Override
    public List<SipServerClientJson> listClients(int sipServerId) {
        return users(sipServerId, SipStackEUserType.AOR).stream().map(this::toClientJson).collect(Collectors.toList());
    }

    @Override
    public SipServerClientJson getClient(int sipServerId, int clientId) {
        return toClientJson(user(sipServerId, clientId, SipStackEUserType.AOR));
    }

    @Override
    public int createClient(int sipServerId, SipServerClientJson clientJson) {
        // newUser checks that the server exists. createUser then saves both rows and hashes the
        // password.
        SipStackUsers user = newUser(sipServerId, SipStackEUserType.AOR, clientJson.getUserId());
        return createUser(user, clientJson.getName(), clientJson.getLogin(), clientJson.getPassword());
    }

    /**
     * The digest hashes hold the login, so a new login needs the password again to renew them.
     */
    @Override
    public void updateClient(int sipServerId, int clientId, SipServerClientJson clientJson) {
        // user rejects a trunk, or a client of another server, before any field is changed.
        SipStackUsers user = user(sipServerId, clientId, SipStackEUserType.AOR);
        // Only fields marked dirty are applied, so a JSON that sets just the login keeps the
        // stored user id and name.
        if (clientJson.isDirtyField(SipServerClientJson.Fields.userId)) {
            user.setUserinfo(clientJson.getUserId());
            // The SIP stack row is saved only when its own field changed. The owned user is always
            // saved, by savePassword below.
            sipStackUsersDao.save(user);
        }
        SecUsers secUser = secUser(user);
        if (clientJson.isDirtyField(SipServerClientJson.Fields.name)) {
            secUser.setName(clientJson.getName());
        }
        if (clientJson.isDirtyField(SipServerClientJson.Fields.login)) {
            secUser.setLogin(clientJson.getLogin());
        }
        // Without a password change null is passed, so the bcrypt and digest hashes stay as they
        // were, even when the login changed.
        savePassword(sipServerId, secUser, clientJson.isPasswordChange() ? clientJson.getPassword() : null);
    }

    @Override
    public void deleteClient(int sipServerId, int clientId) {
        deleteUser(user(sipServerId, clientId, SipStackEUserType.AOR));
    }

    @Override
    public List<String> listUserIds() {
        // Clients of all servers are read. Null user ids are dropped and duplicates merged, and
        // the rest sorted as strings: 100, 1000, none, 20 and 100 give [100, 1000, 20].
        return sipStackUsersDao.loadClients().stream().map(SipStackUsers::getUserinfo).filter(Objects::nonNull)
                .distinct().sorted().collect(Collectors.toList());
    }

    @Override
    public List<SipServerTrunkJson> listTrunks(int sipServerId) {
        return users(sipServerId, SipStackEUserType.TRUNK).stream().map(this::toTrunkJson).collect(Collectors.toList());
    }

    @Override
    public SipServerTrunkJson getTrunk(int sipServerId, int trunkId) {
        return toTrunkJson(user(sipServerId, trunkId, SipStackEUserType.TRUNK));
    }

    @Override
    public int createTrunk(int sipServerId, SipServerTrunkJson trunkJson) {
        SipStackUsers user = newUser(sipServerId, SipStackEUserType.TRUNK, trunkJson.getUserId());
        // Unlike clients, trunks carry the remote host and port on the SIP stack row.
        user.setHost(trunkJson.getHost());
        user.setHostport(trunkJson.getPort());
        return createUser(user, trunkJson.getName(), trunkJson.getLogin(), trunkJson.getPassword());
    }

    /**
     * Without a password the stored one is kept.
     */
    @Override
    public void updateTrunk(int sipServerId, int trunkId, SipServerTrunkJson trunkJson) {
        SipStackUsers user = user(sipServerId, trunkId, SipStackEUserType.TRUNK);
        // Every field is replaced, so, unlike updateClient, a field missing from the JSON is
        // written as null.
        user.setUserinfo(trunkJson.getUserId());
        user.setHost(trunkJson.getHost());
        user.setHostport(trunkJson.getPort());
        sipStackUsersDao.save(user);
        SecUsers secUser = secUser(user);
        secUser.setName(trunkJson.getName());
        secUser.setLogin(trunkJson.getLogin());
        savePassword(sipServerId, secUser, trunkJson.getPassword());
    }

    @Override
    public void deleteTrunk(int sipServerId, int trunkId) {
        deleteUser(user(sipServerId, trunkId, SipStackEUserType.TRUNK));
    }

    @Override
    public MediaRtpPortJson getMediaRtp(int sipServerId) {
        // Serves only as the existence check; the crypto rows are read using the server id as
        // their virtual address.
        sipStackCfgDao.load(sipServerId);
        MediaRtpPortJson json = new MediaRtpPortJson();
        // Each stored suite code is turned back into its enum, in the order the DAO returns the
        // rows.
        json.setCryptoSuites(mediaRtpCryptoDao.loadByVirtaddr(sipServerId).stream()
                .map(crypto -> EnumAUtil.getEnum(MediaERtpCryptoSuite.class, crypto.getSuite())).collect(Collectors.toList()));
        return json;
    }

    @Override
    public void setMediaRtp(int sipServerId, MediaRtpPortJson mediaRtpPortJson) {
        sipStackCfgDao.load(sipServerId);
        List<MediaRtpCrypto> rows = new ArrayList<>();
        for (MediaERtpCryptoSuite suite : mediaRtpPortJson.getCryptoSuites()) {
            MediaRtpCrypto crypto = new MediaRtpCrypto();
            crypto.setVirtaddr(sipServerId);
            // Priority is the position in the request list: suites A, B and C get 0, 1 and 2, so
            // the first listed is stored with the lowest number.
            crypto.setPriority(rows.size());
            crypto.setSuite(suite.getCode());
            rows.add(crypto);
        }
        // The whole list is passed to replace in one call, and no row is compared with the stored
        // ones here.
        mediaRtpCryptoDao.replace(sipServerId, rows);
    }

    @Override
    public MediaRtpCodecsJson getAudioCodecs(int sipServerId) {
        sipStackCfgDao.load(sipServerId);
        MediaRtpCodecsJson json = new MediaRtpCodecsJson();
        // Codec codes are turned back into enums the same way as crypto suites, in DAO order.
        json.setCodecs(mediaRtpCodecDao.loadByVirtaddr(sipServerId).stream()
                .map(codec -> EnumAUtil.getEnum(MediaEAudioCodec.class, codec.getCodec())).collect(Collectors.toList()));
        return json;
    }

    @Override
    public void setAudioCodecs(int sipServerId, MediaRtpCodecsJson mediaRtpCodecsJson) {
        sipStackCfgDao.load(sipServerId);
        List<MediaRtpCodec> rows = new ArrayList<>();
        for (MediaEAudioCodec audioCodec : mediaRtpCodecsJson.getCodecs()) {
            MediaRtpCodec codec = new MediaRtpCodec();
            codec.setVirtaddr(sipServerId);
            // Codec priority is the list index starting at 0, the same scheme as setMediaRtp.
            codec.setPriority(rows.size());
            codec.setCodec(audioCodec.getCode());
            rows.add(codec);
        }
        mediaRtpCodecDao.replace(sipServerId, rows);
    }

    /**
     * Copies every editable column and leaves id, realm and state alone. Used by both create and
     * update.
     */
    private SipStackCfg fill(SipStackCfg sipStackCfg, SipServerJson json) {
        sipStackCfg.setName(json.getName());
        sipStackCfg.setDomain(json.getDomain());
        sipStackCfg.setAuthrequired(json.isAuthRequired());
        sipStackCfg.setTcpenabled(json.isTcpEnabled());
        sipStackCfg.setTcpport(json.getTcpPort());
        sipStackCfg.setUdpenabled(json.isUdpEnabled());
        sipStackCfg.setUdpport(json.getUdpPort());
        sipStackCfg.setRegminexpiry(json.getRegistrarMinExpiry());
        sipStackCfg.setRegmaxexpiry(json.getRegistrarMaxExpiry());
        return sipStackCfg;
    }

    /**
     * State is a stored code turned into PsPortStateAttr, and the realm id is not put in the JSON.
     */
    private SipServerJson toJson(SipStackCfg sipStackCfg) {
        return SipServerJson.builder()
                .id(sipStackCfg.getId())
                .name(sipStackCfg.getName())
                .domain(sipStackCfg.getDomain())
                .authRequired(sipStackCfg.getAuthrequired())
                .tcpEnabled(sipStackCfg.getTcpenabled())
                .tcpPort(sipStackCfg.getTcpport())
                .udpEnabled(sipStackCfg.getUdpenabled())
                .udpPort(sipStackCfg.getUdpport())
                .registrarMinExpiry(sipStackCfg.getRegminexpiry())
                .registrarMaxExpiry(sipStackCfg.getRegmaxexpiry())
                .status(EnumAUtil.getEnum(PsPortStateAttr.class, sipStackCfg.getState()))
                .build();
    }

    /**
     * The server's users of the type, with their users, stations and registrations, by id.
     */
    private List<SipStackUsers> users(int sipServerId, SipStackEUserType type) {
        // Existence check, so an unknown server is not reported as one with no users.
        sipStackCfgDao.load(sipServerId);
        // All of the server's users are loaded with stations and filtered here by type code.
        // Sorting by id gives a stable order, so ids 7, 3 and 5 come back as 3, 5 and 7.
        return sipStackUsersDao.loadWithStations(sipServerId).stream()
                .filter(user -> Objects.equals(user.getType(), type.getCode()))
                .sorted(Comparator.comparing(SipStackUsers::getId)).collect(Collectors.toList());
    }

    /**
     * A user of another server or type is as missing as an unknown one.
     */
    private SipStackUsers user(int sipServerId, int userId, SipStackEUserType type) {
        // A first plain load checks server and type, and the second load adds stations only for a
        // user that passed.
        SipStackUsers user = sipStackUsersDao.load(userId);
        // Objects.equals compares the Integer port with the boxed server id, so a null port also
        // counts as a mismatch.
        if (!Objects.equals(user.getPort(), sipServerId) || !Objects.equals(user.getType(), type.getCode())) {
            throw new NoRecordException("No " + type + " " + userId + " on SIP server " + sipServerId);
        }
        return sipStackUsersDao.loadWithStationsById(userId);
    }

    private SipStackUsers newUser(int sipServerId, SipStackEUserType type, String userId) {
        // Fails on an unknown server before a row using its id as port is built.
        sipStackCfgDao.load(sipServerId);
        SipStackUsers user = new SipStackUsers();
        user.setPort(sipServerId);
        user.setType(type.getCode());
        user.setUserinfo(userId);
        return user;
    }

    /**
     * A second user with the same user id on the server is refused by the database (conflict).
     */
    private int createUser(SipStackUsers user, String name, String login, String password) {
        // The row is saved first so it has an id, which secUser uses as the owner id of the new
        // user.
        sipStackUsersDao.save(user);
        SecUsers secUser = secUser(user);
        secUser.setName(name);
        secUser.setLogin(login);
        // user.getPort() is the server id set by newUser, and it chooses the realms for the digest
        // hashes.
        savePassword(user.getPort(), secUser, password);
        return user.getId();
    }

    private SecUsers secUser(SipStackUsers user) {
        // An existing owned user is reused, so updates change it in place rather than adding a
        // second one.
        if (user.getSecUser() != null) {
            return user.getSecUser();
        }
        // This user is not saved yet; the save in savePassword gives it the id its digest hashes
        // need.
        SecUsers secUser = new SecUsers();
        secUser.setOwnerTypeEnum(SecEUserOwnerType.SIP_STACK_USER);
        secUser.setOwnerId(user.getId());
        return secUser;
    }

    /**
     * Saves the user; a password (none keeps the stored one) is kept as a bcrypt hash in the user
     * and as a digest hash for each realm of the server, or the default realm when it has none.
     */
    private void savePassword(int sipServerId, SecUsers secUser, String password) {
        if (password != null) {
            // The bcrypt hash is set before the save so that one save stores it with the name and
            // login.
            secUser.setBcrypthash(passwordEncoder.encode(password));
        }
        // The user is saved before the hash loop because digest hash records are keyed by this
        // user's id, which a new user only has after the save.
        secUsersDao.saveSecUser(secUser);
        if (password == null) {
            return;
        }
        var realms = userManageDao.getDigestRealmsForPort(sipServerId);
        // When the port has no realms, List.of wraps the realm fetched by name into a one-item
        // list, so the loop runs at least once.
        for (var realm : realms.isEmpty() ? List.of(secDigestRealmsDao.getByName("NnLibRealm")) : realms) {
            SecUsersDigestHash hash = userManageDao.getDigestHashRecord(secUser.getId(), realm.getId());
            // The stored hash is overwritten. It is built from login, realm name and plain
            // password, so a change to any of them needs a new hash.
            hash.setHash(EncryptUtils.getDigestHash(secUser.getLogin(), realm.getRealm(), password));
            userManageDao.saveDigestHash(hash);
        }
    }

    private void deleteUser(SipStackUsers user) {
        // The owned user is removed first, through userManageDao, and then the SIP stack row. A
        // row without an owned user only loses the row.
        if (user.getSecUser() != null) {
            userManageDao.deleteUser(user.getSecUser().getId());
        }
        sipStackUsersDao.delete(user.getId());
    }

    private SipServerClientJson toClientJson(SipStackUsers user) {
        SipServerClientJson json = new SipServerClientJson();
        json.setId(user.getId());
        json.setUserId(user.getUserinfo());
        // A row without an owned user gives a client with no name or login.
        if (user.getSecUser() != null) {
            json.setName(user.getSecUser().getName());
            json.setLogin(user.getSecUser().getLogin());
        }
        // Registration info is set only for a client that has a registrar entry loaded with it.
        SipStackRegistrar registrar = user.getSipStackRegistrar();
        if (registrar != null) {
            // Host and port are joined as host:port, so hostname with 5060 gives hostname:5060. A
            // null port leaves just the host.
            json.setRegisteredInfo(registrar.getUriHostname() + (registrar.getUriPort() != null ? ":" + registrar.getUriPort() : ""));
        }
        return json;
    }

    /**
     * Trunks report host and port but, unlike clients, no registration info.
     */
    private SipServerTrunkJson toTrunkJson(SipStackUsers user) {
        SipServerTrunkJson json = new SipServerTrunkJson();
        json.setId(user.getId());
        json.setHost(user.getHost());
        json.setPort(user.getHostport());
        json.setUserId(user.getUserinfo());
        if (user.getSecUser() != null) {
            json.setName(user.getSecUser().getName());
            json.setLogin(user.getSecUser().getLogin());
        }
        return json;
    }
}
