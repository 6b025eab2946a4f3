/*
 * Manages SIP terminals on virtual ports through a JSON form. A terminal is a SIP stack user tied
 * to the port, plus a call-control user in the shared sipPort group, a SIP station that links the
 * two, and a security user whose digest hashes let it log in. createTerminal builds these records
 * in that order, getTerminals and getTerminal turn them back into JSON, and updateTerminal and
 * deleteTerminal change or remove them. Reads, updates and deletes by terminal id first check that
 * the terminal belongs to the given port and throw IllegalStateException otherwise. Digest hashes
 * are built per realm by prepareHashes, which both the create and update paths use.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.TerminalJson;
import com.dortedex.aam.admin.db.model.sub.CctStations;
import com.dortedex.aam.admin.db.model.sub.CctUsers;
import com.dortedex.aam.admin.db.model.sub.SecDigestRealms;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackCfg;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.orm.dao.AamDevControlDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulersDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctStationDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctUserDao;
import com.dortedex.aam.admin.orm.dao.telephony.SecDigestRealmDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackCfgDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;

import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.dao.SecDigestRealmsDao;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.netspeaker.common.gen.enums.CcESc;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.nnmapper.exception.SaveException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
@Service
@Transactional
public class TerminalServiceImpl implements TerminalService {

    /**
     * Group that createTerminal puts every terminal's call-control user in; CctUserService creates
     * it on first use.
     */
    private static final String SIP_GROUP_NAME = "sipPort";


    private final SipStackUsersDao sipStackUsersDao;
    private final CctUserService cctUserService;
    private final CctStationDao cctStationDao;
    private final SipStackCfgDao sipStackCfgDao;
    private final SecDigestRealmDao secDigestRealmDao;
    private final SecUsersDao secUsersDao;
    private final CctUserDao cctUserDao;
    private final AamDevDao aamDevDao;
    private final AamDevControlDao aamDevControlDao;
    private final DbItfSchedulersDao dbItfSchedulersDao;
    private final AamPropSourceDao aamPropSourceDao;
    private final UserManageDaoImpl userManageDao;
    private final SecDigestRealmsDao secDigestRealmsDao;


    public TerminalServiceImpl(AamDevControlDao aamDevControlDao, SipStackUsersDao sipStackUsersDao, CctUserService cctUserService,
                               CctStationDao cctStationDao, SipStackCfgDao sipStackCfgDao, SecDigestRealmDao secDigestRealmDao,
                               SecUsersDao secUsersDao, CctUserDao cctUserDao, AamDevDao aamDevDao, DbItfSchedulersDao dbItfSchedulersDao,
                               AamPropSourceDao aamPropSourceDao, UserManageDaoImpl userManageDao, SecDigestRealmsDao secDigestRealmsDao) {
        this.aamDevControlDao = aamDevControlDao;
        this.sipStackUsersDao = sipStackUsersDao;
        this.cctUserService = cctUserService;
        this.cctStationDao = cctStationDao;
        this.sipStackCfgDao = sipStackCfgDao;
        this.secDigestRealmDao = secDigestRealmDao;
        this.secUsersDao = secUsersDao;
        this.cctUserDao = cctUserDao;
        this.aamDevDao = aamDevDao;
        this.dbItfSchedulersDao = dbItfSchedulersDao;
        this.aamPropSourceDao = aamPropSourceDao;
        this.userManageDao = userManageDao;
        this.secDigestRealmsDao = secDigestRealmsDao;
    }

    @Override
    @Deprecated
    public TerminalJson createTerminal(Integer virtAddr, TerminalJson terminalJson) {

        // The SIP stack user is saved first because its id is needed as the station's owner
        // terminal, as the security user's owner and as the terminal id returned to the caller.
        SipStackUsers sipStackUser = new SipStackUsers();
        sipStackUser.setUserinfo(terminalJson.getUserId());
        sipStackUser.setPort(virtAddr);
        sipStackUsersDao.save(sipStackUser);

        // The JSON userId string is the terminal's number. It is stored here as the SIP user info
        // and as the call-control user's internal number, and the returned id links the station to
        // that user.
        Integer userId = cctUserService.createCctUserInGroup(virtAddr, terminalJson.getName(), terminalJson.getUserId(), SIP_GROUP_NAME);

        CctStations cctStation = new CctStations();
        cctStation.setName(terminalJson.getName());
        cctStation.setStationclass(CcESc.SIP.getCode());
        cctStation.setUserid(userId);
        cctStation.setOwnerPortid(virtAddr);
        cctStation.setOwnerTerminalid(sipStackUser.getId());
        cctStationDao.saveCctStation(cctStation);

        // The security user is created last, once the terminal id exists. The returned JSON is the
        // input object with terminalId filled in.
        createSecUser(virtAddr, sipStackUser.getId(), terminalJson.getLogin(), terminalJson.getPassword());
        terminalJson.setTerminalId(sipStackUser.getId());
        return terminalJson;
    }


    /**
     * Looks up the digest realm name configured for the port's SIP stack, and returns null when
     * the stack has no realm id set.
     */
    private String findRealm(int virtaddr) {
        SipStackCfg sipStackCfg = sipStackCfgDao.load(virtaddr);
        Integer realmid = sipStackCfg.getRealmid();
        if (realmid != null) {
            SecDigestRealms secDigestRealms = secDigestRealmDao.load(realmid);
            return secDigestRealms.getRealm();
        }
        return null;
    }

    private Integer createSecUser(Integer virtaddr, Integer terminalId, String login, String password) {
        String realm = findRealm(virtaddr);


        String digestHash = EncryptUtils.getDigestHash(login, realm, password);


        // The security user belongs to the terminal, marked by owner type SIP_STACK_USER. It must
        // be saved before prepareHashes because its id keys the hash records.
        SecUsers secUser = new SecUsers();
        secUser.setOwnerId(terminalId);
        secUser.setOwnerTypeEnum(SecEUserOwnerType.SIP_STACK_USER);
        secUser.setLogin(login);
        secUsersDao.saveSecUser(secUser);
        List<SecUsersDigestHash> userHashes = prepareHashes(password, secUser);
        if(userHashes!=null && !userHashes.isEmpty()) {
            userHashes.forEach(userManageDao::saveDigestHash);
        }
        return secUser.getId();
    }

    /**
     * Builds one digest hash record per realm for the user, each holding the hash of login, realm
     * name and password. Realms come from the user's port, when userManageDao finds one, and from
     * the realms of any hashes the user already has, so a password change refreshes every realm
     * the user was hashed for. When both give nothing, the realm named NnLibRealm is used. Realms
     * are not deduplicated, so a realm found both ways is hashed twice.
     */
    private List<SecUsersDigestHash> prepareHashes(String password, SecUsers secUser) {
        List<SecUsersDigestHash> hashes = new ArrayList<>();

        List<cz.nn.common.spring.web.security.model.sub.SecDigestRealms> realms = new ArrayList<>();
        Integer portId = userManageDao.getPortForUser(secUser.getId());
        if (portId != null) {
            realms = userManageDao.getDigestRealmsForPort(portId);
        }

        var oldDigests = userManageDao.getDigestHashForUser(secUser.getId());
        if (oldDigests != null) {
            for (SecUsersDigestHash oldHash : oldDigests) {
                cz.nn.common.spring.web.security.model.sub.SecDigestRealms oldRealm = userManageDao.getRealm(oldHash.getRealmid());
                realms.add(oldRealm);
            }
        }
        if(realms==null || realms.isEmpty()) {
            realms = List.of(secDigestRealmsDao.getByName("NnLibRealm"));
        }
        for (var realm: realms ) {
            var hash = userManageDao.getDigestHashRecord(secUser.getId(), realm.getId());
            hash.setHash(EncryptUtils.getDigestHash(secUser.getLogin(), realm.getRealm(), password));
            hashes.add(hash);
        }
        return hashes;
    }

    @Override
    @Deprecated
    public List<TerminalJson> getTerminals(Integer virtaddr) {

        List<SipStackUsers> sipStackUsers = sipStackUsersDao.loadWithStations(virtaddr);
        // Each SIP stack user on the port becomes one JSON entry, in the order the DAO returns
        // them.
        List<TerminalJson> jsons = sipStackUsers.stream().map(ssu -> terminalToJson(ssu)).collect(Collectors.toList());
        return jsons;
    }

    /**
     * Copies the terminal fields into JSON. Host, login and name are left unset when the
     * registrar, security user or station is missing, and the password is never filled in.
     */
    private TerminalJson terminalToJson(SipStackUsers sipTerminal) {
        TerminalJson terminalJson = new TerminalJson();
        if (sipTerminal.getSipStackRegistrar() != null) {
            terminalJson.setHost(sipTerminal.getSipStackRegistrar().getUriHostname());
        }
        terminalJson.setTerminalId(sipTerminal.getId());
        terminalJson.setUserId(sipTerminal.getUserinfo());
        if (sipTerminal.getSecUser() != null) {
            terminalJson.setLogin(sipTerminal.getSecUser().getLogin());
        }
        if(sipTerminal.getCctStation()!=null) {
            terminalJson.setName(sipTerminal.getCctStation().getName());
        }
        return terminalJson;
    }

    @Override
    @Deprecated
    public TerminalJson getTerminal(Integer virtAddr, Integer terminalId) {
        SipStackUsers sipStackUsers = sipStackUsersDao.loadWithStationsById(terminalId);
        // The check calls equals on the stored port, so a null virtAddr simply fails it.
        if (!sipStackUsers.getPort().equals(virtAddr)) {
            throw new IllegalStateException("Virtual addr hasn't terminal " + terminalId);
        }
        return terminalToJson(sipStackUsers);
    }

    @Override
    @Deprecated
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public void deleteTerminal(Integer virtAddr, Integer terminalId) {
        // Records are removed child first: the call-control user and station when a station
        // exists, then the SIP stack user itself.
        SipStackUsers sipStackUsers = sipStackUsersDao.loadWithStationsById(terminalId);
        if (!sipStackUsers.getPort().equals(virtAddr)) {
            throw new IllegalStateException("Virtual addr hasn't terminal " + terminalId);
        }
        CctStations cctStation = sipStackUsers.getCctStation();
        if (cctStation != null) {
            int cctUserId = cctStation.getUserid();
            cctUserDao.delete(cctUserId);
            cctStationDao.delete(cctStation.getId());
        }
        sipStackUsersDao.delete(terminalId);
    }

    @Override
    @Deprecated
    public void updateTerminal(Integer virtAddr, Integer terminalId, TerminalJson terminalJson) {
        SipStackUsers sipStackUsers = sipStackUsersDao.loadWithStationsById(terminalId);
        if (!sipStackUsers.getPort().equals(virtAddr)) {
            throw new IllegalStateException("Virtual addr hasn't terminal " + terminalId);
        }
        // With no security user, one is created from the given login and password. Otherwise the
        // login is always overwritten, and hashes are rebuilt only when a password is given. The
        // hashes hold the login, so a new login without a password is refused.
        SecUsers secUser = sipStackUsers.getSecUser();
        if (secUser == null) {
            Integer secUserId = createSecUser(virtAddr, terminalId, terminalJson.getLogin(), terminalJson.getPassword());
            // The new security user is read back by id and attached to the terminal before the
            // terminal is saved at the end.
            secUser = secUsersDao.getSecUser(secUserId);
            sipStackUsers.setSecUser(secUser);
        } else {
            // Objects.equals lets a null stored or given login compare without error. A missing
            // password is accepted only while the login stays the same.
            if (terminalJson.getPassword() == null && !Objects.equals(secUser.getLogin(), terminalJson.getLogin())) {
                throw AxisErrorException.reportInvalidValue("password", "A new login needs the password");
            }
            secUser.setLogin(terminalJson.getLogin());
            if (terminalJson.getPassword() != null) {
                String realm = findRealm(virtAddr);
                String digestHash = EncryptUtils.getDigestHash(terminalJson.getLogin(), realm, terminalJson.getPassword());
            }
            secUsersDao.saveSecUser(secUser);
            // Hashes are rebuilt from secUser, whose login was set to the new value above, for
            // every realm prepareHashes finds.
            if(terminalJson.getPassword()!=null) {
                List<SecUsersDigestHash> userHashes = prepareHashes(terminalJson.getPassword(), secUser);
                if(userHashes!=null && !userHashes.isEmpty()) {
                    userHashes.forEach(userManageDao::saveDigestHash);
                }
            }
        }

        // Name and number from the JSON overwrite the stored ones on the call-control user and
        // station, so null fields in the request are written as null.
        CctStations cctStation = sipStackUsers.getCctStation();
        if (cctStation != null) {
            Integer cctUserId = cctStation.getUserid();
            CctUsers cctUser = cctUserDao.loadById(cctUserId);
            cctUser.setName(terminalJson.getName());
            cctUser.setInternalnumber(terminalJson.getUserId());
            cctUserDao.saveCctUser(cctUser);
            cctStation.setContactPinfo(terminalJson.getUserId());
            cctStation.setName(terminalJson.getName());
            cctStationDao.saveCctStation(cctStation);
        }
        // The SIP user info always takes the JSON userId, even when the terminal has no station.
        sipStackUsers.setUserinfo(terminalJson.getUserId());
        sipStackUsersDao.save(sipStackUsers);
    }


}
