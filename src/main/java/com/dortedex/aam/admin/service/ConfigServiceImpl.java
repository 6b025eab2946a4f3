/*
 * Maps the public API's configuration JSON onto settings held by other services. The multicast
 * range and the PAGING address type come from the network settings, the speaker ports from the
 * audio settings, and the admin user from the security user store. Getters assemble a new JSON
 * from those sources. Updates forward only the fields the caller marked dirty, so an absent field
 * is never written. Each call runs in the class-level transaction.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.GlobalServerJson;
import com.dortedex.aam.admin.api.json.NetManagementJson;
import com.dortedex.aam.admin.api.json.UserJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSAudioJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.config.SecurityServiceConfigImpl;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrTypeDao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The multicast range is written as comma-separated ranges; the address type named is the one the
 * audio streams use (PAGING). The speaker ports are those of the audio settings.
 */
@Service
@Transactional
public class ConfigServiceImpl implements ConfigService {

	private final GlobalSettingsService globalSettingsService;
	private final GlobalSettingsIFService globalSettingsIFService;
	private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
	private final UserManageDaoImpl userManageDao;
	private final SecurityServiceConfigImpl securityServiceConfig;
	private final BCryptPasswordEncoder passwordEncoder;

	public ConfigServiceImpl(GlobalSettingsService globalSettingsService, GlobalSettingsIFService globalSettingsIFService,
							 NetInterfaceAddrTypeDao netInterfaceAddrTypeDao, UserManageDaoImpl userManageDao,
							 SecurityServiceConfigImpl securityServiceConfig, BCryptPasswordEncoder passwordEncoder) {
		this.globalSettingsService = globalSettingsService;
		this.globalSettingsIFService = globalSettingsIFService;
		this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
		this.userManageDao = userManageDao;
		this.securityServiceConfig = securityServiceConfig;
		this.passwordEncoder = passwordEncoder;
	}

	@Override
	public GlobalServerJson getGlobalServer() {
		GlobalServerJson json = new GlobalServerJson();
		// The stored ranges are joined with a comma and a space, which is the form
		// updateGlobalServer splits again; an empty list gives an empty string.
		json.setMcastRange(String.join(", ", globalSettingsIFService.getMCastRange().getRanges()));
		// The name is read from the record of the PAGING address type; updates never change it.
		json.setAddrTypeName(netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING).getName());
		return json;
	}

	@Override
	public void updateGlobalServer(GlobalServerJson json) {
		// A write happens only when mcastRange is dirty, so a request without it leaves the stored
		// ranges as they are.
		if (json.isDirtyField(GlobalServerJson.Fields.mcastRange)) {
			MCastRangeJson range = new MCastRangeJson();
			// Pieces are trimmed and blank ones are dropped: "a, ,b" becomes [a, b], and ""
			// becomes an empty list. A null value sends null ranges, which setMCastRange reads as
			// an empty list.
			range.setRanges(json.getMcastRange() == null ? null : Arrays.stream(json.getMcastRange().split(","))
					.map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList()));
			globalSettingsIFService.setMCastRange(range);
		}
	}

	@Override
	public NetManagementJson getNetManagement() {
		// The ports map one-to-one from the audio settings; the audio certId is exposed as
		// tlsCertId.
		GSAudioJson audio = globalSettingsService.getAudio();
		NetManagementJson json = new NetManagementJson();
		json.setTcpEnabled(audio.getTcpEnabled());
		json.setTcpPort(audio.getTcpPort());
		json.setTlsEnabled(audio.getTlsEnabled());
		json.setTlsPort(audio.getTlsPort());
		json.setTlsCertId(audio.getCertId());
		return json;
	}

	@Override
	public void updateNetManagement(NetManagementJson json) {
		// The audio JSON starts empty and receives only the dirty fields, relying on updateAudio
		// to change only what its JSON carries. A dirty field sent as null is copied as null.
		GSAudioJson audio = new GSAudioJson();
		if (json.isDirtyField(NetManagementJson.Fields.tcpEnabled)) {
			audio.setTcpEnabled(json.getTcpEnabled());
		}
		if (json.isDirtyField(NetManagementJson.Fields.tcpPort)) {
			audio.setTcpPort(json.getTcpPort());
		}
		if (json.isDirtyField(NetManagementJson.Fields.tlsEnabled)) {
			audio.setTlsEnabled(json.getTlsEnabled());
		}
		if (json.isDirtyField(NetManagementJson.Fields.tlsPort)) {
			audio.setTlsPort(json.getTlsPort());
		}
		if (json.isDirtyField(NetManagementJson.Fields.tlsCertId)) {
			audio.setCertId(json.getTlsCertId());
		}
		globalSettingsService.updateAudio(audio);
	}

	@Override
	public UserJson getAdminuser() {
		UserJson json = new UserJson();
		// The login is looked up under the configured admin user name; the password is never
		// filled in.
		json.setUsername(userManageDao.getUser(securityServiceConfig.getAdminUserName()).getLogin());
		return json;
	}

	@Override
	public void updateAdminuser(UserJson json) {
		// The username check runs before any write, so a request that tries to rename the admin
		// fails without changing the password. Sending the current name unchanged is accepted.
		SecUsers admin = userManageDao.getUser(securityServiceConfig.getAdminUserName());
		if (json.isDirtyField(UserJson.Fields.username) && !admin.getLogin().equals(json.getUsername())) {
			throw AxisErrorException.reportInvalidValue("username", "The admin user is " + admin.getLogin() + "; its name cannot be changed");
		}
		if (json.isDirtyField(UserJson.Fields.password)) {
			// A dirty password that is null or empty is refused rather than stored as the hash of
			// an empty string.
			if (json.getPassword() == null || json.getPassword().isEmpty()) {
				throw AxisErrorException.reportInvalidValue("password", "The password must not be empty");
			}
			// Only the BCrypt hash is kept on the user record, and updateUser runs only when a
			// password was sent.
			admin.setBcrypthash(passwordEncoder.encode(json.getPassword()));
			userManageDao.updateUser(admin);
		}
	}
}
