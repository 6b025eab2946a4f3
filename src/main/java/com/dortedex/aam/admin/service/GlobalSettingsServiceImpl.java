/*
 * Reads and writes the global settings in five groups (audio, libraries, calendar, proxy and site
 * API), each as one JSON object built from several stored records or applied to them. Getters
 * gather values from the speaker channels, the site's property row, the global property row, the
 * site's default session queue and the security user tables. Updaters load the same records,
 * change them and save them. Audio, proxy and site API updates apply only the fields the JSON
 * marks dirty, while libraries and calendar skip values that arrive null or 0. Every site-bound
 * record is looked up through aamSiteDao.getPrivateLeaderSite.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSAudioJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSCalendarJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSLibrariesJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSSiteApiJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSessionQueue;
import com.dortedex.aam.admin.db.model.sub.MsgbtChan;
import com.dortedex.aam.admin.orm.dao.AamGlobalPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSessionQueueDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.MsgbtChanDao;

import cz.nn.admin.certificates.dao.X509CertsDao;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.dao.SecDigestRealmsDao;
import cz.nn.common.spring.web.security.dao.SecDigestRealmsDaoImpl;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;

/**
 * The speakers reach the server on two channels of the system core: the first (lowest id) is plain
 * TCP, the other TLS with its certificate. The stream settings are those of the site's properties;
 * the site API user is the SITE-owned user of this server's site, with its HTTP digest hash (HA1)
 * in the default realm.
 */
@Service
@Transactional
public class GlobalSettingsServiceImpl implements GlobalSettingsService {

	private final MsgbtChanDao msgbtChanDao;
	private final AamPropDao aamPropDao;
	private final AamSiteDao aamSiteDao;
	private final AamGlobalPropDao aamGlobalPropDao;
	private final AamSessionQueueDao aamSessionQueueDao;
	private final X509CertsDao x509CertsDao;
	private final UserManageDaoImpl userManageDao;
	private final SecDigestRealmsDao digestRealmsDao;
	private final GlobalSettingsIFService globalSettingsIFService;

	/**
	 * All collaborators come in through the constructor and are never reassigned, so one instance
	 * serves every request.
	 */
	public GlobalSettingsServiceImpl(MsgbtChanDao msgbtChanDao, AamPropDao aamPropDao, AamSiteDao aamSiteDao,
									 AamGlobalPropDao aamGlobalPropDao, AamSessionQueueDao aamSessionQueueDao,
									 X509CertsDao x509CertsDao, UserManageDaoImpl userManageDao,
									 SecDigestRealmsDao digestRealmsDao, GlobalSettingsIFService globalSettingsIFService) {
		this.msgbtChanDao = msgbtChanDao;
		this.aamPropDao = aamPropDao;
		this.aamSiteDao = aamSiteDao;
		this.aamGlobalPropDao = aamGlobalPropDao;
		this.aamSessionQueueDao = aamSessionQueueDao;
		this.x509CertsDao = x509CertsDao;
		this.userManageDao = userManageDao;
		this.digestRealmsDao = digestRealmsDao;
		this.globalSettingsIFService = globalSettingsIFService;
	}

	@Override
	public GSAudioJson getAudio() {
		// getMsgbtChan gives the channel kept as TCP, and tlsChannel picks the other one relative
		// to it, so both reads must use the same tcp instance.
		MsgbtChan tcp = msgbtChanDao.getMsgbtChan();
		MsgbtChan tls = tlsChannel(tcp);
		AamProp prop = siteProp();
		GSAudioJson json = new GSAudioJson();
		json.setTcpEnabled(tcp.getCfgEnable());
		json.setTcpPort(tcp.getMsgbtLlTcpsrv().getCfg_port());
		json.setTlsEnabled(tls.getCfgEnable());
		json.setTlsPort(tls.getMsgbtLlTcpsrv().getCfg_port());
		json.setCertId(tls.getMsgbtLlTcpsrv().getCfg_tls_certid());
		json.setAudioProfile(prop.getAudioprofileid());
		// The stored crypt flag is a number: null stays null, 0 reads as false and any other value
		// (for example 1) reads as true.
		json.setStreamEncryptEnabled(prop.getCrypt() == null ? null : prop.getCrypt() != 0);
		json.setOutStreamPort(prop.getMcastport());
		json.setTtl(prop.getMcastttl());
		json.setMCastRange(globalSettingsIFService.getMCastRange());
		return json;
	}

	@Override
	public void updateAudio(GSAudioJson json) {
		MsgbtChan tcp = msgbtChanDao.getMsgbtChan();
		MsgbtChan tls = tlsChannel(tcp);
		// Only fields the client marked dirty are applied, so an omitted field keeps its stored
		// value, while a dirty field sent as null writes null.
		if (json.isDirtyField(GSAudioJson.Fields.tcpEnabled)) {
			tcp.setCfgEnable(json.getTcpEnabled());
		}
		if (json.isDirtyField(GSAudioJson.Fields.tcpPort)) {
			tcp.getMsgbtLlTcpsrv().setCfg_port(json.getTcpPort());
		}
		if (json.isDirtyField(GSAudioJson.Fields.tlsEnabled)) {
			tls.setCfgEnable(json.getTlsEnabled());
		}
		if (json.isDirtyField(GSAudioJson.Fields.tlsPort)) {
			tls.getMsgbtLlTcpsrv().setCfg_port(json.getTlsPort());
		}
		if (json.isDirtyField(GSAudioJson.Fields.certId)) {
			if (json.getCertId() != null) {
				// The certificate is fetched only to check the id and its result is unused; it
				// runs before either channel is saved.
				x509CertsDao.get(json.getCertId());
			}
			tls.getMsgbtLlTcpsrv().setCfg_tls_certid(json.getCertId());
		}
		// Both channels are saved only after all their changes are made. Because the class is
		// @Transactional, a runtime exception later in this method rolls these saves back with the
		// rest.
		msgbtChanDao.saveMsgbtChan(tcp);
		msgbtChanDao.saveMsgbtChan2(tls);

		AamProp prop = siteProp();
		if (json.isDirtyField(GSAudioJson.Fields.audioProfile)) {
			prop.setAudioprofileid(json.getAudioProfile());
		}
		if (json.isDirtyField(GSAudioJson.Fields.streamEncryptEnabled)) {
			// This is the inverse of the mapping in getAudio: true is stored as 1, false as 0, and
			// null as null.
			prop.setCrypt(json.getStreamEncryptEnabled() == null ? null : json.getStreamEncryptEnabled() ? 1 : 0);
		}
		if (json.isDirtyField(GSAudioJson.Fields.outStreamPort)) {
			prop.setMcastport(json.getOutStreamPort());
		}
		if (json.isDirtyField(GSAudioJson.Fields.ttl)) {
			prop.setMcastttl(json.getTtl());
		}
		aamPropDao.saveAamProp(prop);
		if (json.isDirtyField(GSAudioJson.Fields.mCastRange)) {
			// A range cleared to null is passed on as an empty MCastRangeJson, never as null.
			globalSettingsIFService.setMCastRange(json.getMCastRange() == null ? new MCastRangeJson() : json.getMCastRange());
		}
	}

	@Override
	public GSLibrariesJson getLibraries() {
		GSLibrariesJson json = new GSLibrariesJson();
		json.setSyncDelete(aamGlobalPropDao.get().getLibsyncdel());
		return json;
	}

	@Override
	public void updateLibraries(GSLibrariesJson json) {
		AamGlobalProp globalProp = aamGlobalPropDao.get();
		// Libraries use no dirty flags, so a null syncDelete means "unchanged" and the flag cannot
		// be cleared to null here.
		if (json.getSyncDelete() != null) {
			globalProp.setLibsyncdel(json.getSyncDelete());
		}
		aamGlobalPropDao.save(globalProp);
	}

	@Override
	public GSCalendarJson getCalendar() {
		GSCalendarJson json = new GSCalendarJson();
		Integer firstWeekday = aamGlobalPropDao.get().getFirstweekday();
		// A missing first weekday reads as 0, which is the same value updateCalendar treats as
		// "not sent", so a reported 0 is never written back.
		json.setStartingDay(firstWeekday == null ? 0 : firstWeekday);
		// The queue timeout is the lifetime of the default session queue of the site, not a global
		// property.
		json.setQueueTimeout(aamSessionQueueDao.getDefaultQueue(aamSiteDao.getPrivateLeaderSite().getId()).getLifetime());
		return json;
	}

	@Override
	public void updateCalendar(GSCalendarJson json) {
		// 0 is what an omitted startingDay arrives as, and null an omitted queueTimeout: both are
		// left as they are
		if (json.getStartingDay() != 0) {
			AamGlobalProp globalProp = aamGlobalPropDao.get();
			globalProp.setFirstweekday(json.getStartingDay());
			aamGlobalPropDao.save(globalProp);
		}
		if (json.getQueueTimeout() != null) {
			AamSessionQueue queue = aamSessionQueueDao.getDefaultQueue(aamSiteDao.getPrivateLeaderSite().getId());
			queue.setLifetime(json.getQueueTimeout());
			aamSessionQueueDao.save(queue);
		}
	}

	@Override
	public GSProxyJson getProxy() {
		AamGlobalProp globalProp = aamGlobalPropDao.get();
		GSProxyJson json = new GSProxyJson();
		json.setAccessType(globalProp.getWsaccessEnum());
		json.setHost(globalProp.getWshost());
		json.setPort(globalProp.getWsport());
		return json;
	}

	@Override
	public void updateProxy(GSProxyJson json) {
		AamGlobalProp globalProp = aamGlobalPropDao.get();
		if (json.isDirtyField(GSProxyJson.Fields.accessType)) {
			// The access type is stored as its code, and null clears it.
			globalProp.setWsaccess(json.getAccessType() == null ? null : json.getAccessType().getCode());
		}
		if (json.isDirtyField(GSProxyJson.Fields.host)) {
			globalProp.setWshost(json.getHost());
		}
		if (json.isDirtyField(GSProxyJson.Fields.port)) {
			globalProp.setWsport(json.getPort());
		}
		aamGlobalPropDao.save(globalProp);
	}

	@Override
	public GSSiteApiJson getSiteApi() {
		GSSiteApiJson json = new GSSiteApiJson();
		// Without a site API user the JSON is returned empty, with username and valid unset.
		siteApiUser().ifPresent(user -> {
			json.setUsername(user.getLogin());
			// The user counts as valid only while a digest hash is stored for it in the default
			// realm, so a password cleared by updateSiteApi makes it invalid.
			json.setValid(userManageDao.getDigestHashRecord(user.getId(), realm().getId()).getHash() != null);
		});
		return json;
	}

	@Override
	public void updateSiteApi(GSSiteApiJson json) {
		Optional<SecUsers> existing = siteApiUser();
		// A username sent explicitly as null deletes the user, if there is one, and skips the hash
		// handling. A username that is simply absent does not delete anything.
		if (json.isDirtyField(GSSiteApiJson.Fields.username) && json.getUsername() == null) {
			existing.ifPresent(user -> userManageDao.deleteUser(user.getId()));
			return;
		}
		// A new user is owned by the site (owner type SITE, owner id the site's id) and is created
		// already verified and initialized, so it can be used without a sign-up step.
		SecUsers user = existing.orElseGet(() -> {
			SecUsers created = new SecUsers();
			created.setOwnerType(SecEUserOwnerType.SITE.getCode());
			created.setOwnerId(aamSiteDao.getPrivateLeaderSite().getId());
			created.setVerified(true);
			created.setInitialized(true);
			return created;
		});
		// getUsername cannot be null here, because a dirty null name returned above. For a new
		// user the login is still null, so any dirty name counts as a rename.
		boolean renamed = json.isDirtyField(GSSiteApiJson.Fields.username) && !json.getUsername().equals(user.getLogin());
		if (renamed) {
			user.setLogin(json.getUsername());
			user.setName(json.getUsername());
		}
		// A new user whose name was not sent still has no login, so it fails here before anything
		// is written.
		if (user.getLogin() == null || user.getLogin().isBlank()) {
			throw AxisErrorException.reportInvalidValue("username", "The site API user needs a name");
		}
		userManageDao.updateUser(user);

		// The digest hash holds the user name, so a new name without a new password leaves none
		SecDigestRealms realm = realm();
		SecUsersDigestHash hash = userManageDao.getDigestHashRecord(user.getId(), realm.getId());
		if (json.isDirtyField(GSSiteApiJson.Fields.password) || renamed) {
			// HA1 is the hex MD5 of "login:realm:password" in UTF-8. For example, login api, realm
			// R and password p hash the string "api:R:p". A dirty null password clears the hash.
			hash.setHash(json.getPassword() == null ? null : DigestUtils.md5DigestAsHex(
					(user.getLogin() + ":" + realm.getRealm() + ":" + json.getPassword()).getBytes(StandardCharsets.UTF_8)));
			userManageDao.saveDigestHash(hash);
		}
	}

	private Optional<SecUsers> siteApiUser() {
		Integer siteId = aamSiteDao.getPrivateLeaderSite().getId();
		// Only the first page of ten SITE-owned users, ordered by id, is searched. The user of
		// this site is the one among them with the lowest id whose owner id matches.
		List<SecUsers> users = userManageDao.getUsers(PageRequest.of(0, 10, Sort.by("id")), null, null,
				SecEUserOwnerType.SITE.getCode()).getContent();
		return users.stream().filter(user -> siteId.equals(user.getOwnerId())).findFirst();
	}

	private SecDigestRealms realm() {
		return digestRealmsDao.getByName(SecDigestRealmsDaoImpl.DEFAULT_REALM_NAME);
	}

	private MsgbtChan tlsChannel(MsgbtChan tcp) {
		// The first channel whose id differs from the TCP one is taken. With a single channel the
		// lookup throws IllegalStateException, which fails every audio get and update.
		return msgbtChanDao.getMsgbtChans().stream().filter(chan -> !chan.getId().equals(tcp.getId())).findFirst()
				.orElseThrow(() -> new IllegalStateException("No TLS channel for the speakers in msgbt_chan"));
	}

	private AamProp siteProp() {
		// The site's properties are the AamProp row whose object is the site id and whose type is
		// SITE.
		return aamPropDao.loadByObjectIdAndObjectType(aamSiteDao.getPrivateLeaderSite().getId(), NetspkEAamPropType.SITE.getCode());
	}
}
