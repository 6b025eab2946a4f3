/*
 * Reads and stores licences through LicenseDao. getBest supplies the licence that both
 * findBestLicenseFile and getLicenseState report on, and getLicense bundles the computer id with
 * that state. Uploads are written with state INSTALLED and nothing here changes that state
 * afterwards.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.ComputerIdJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.LicenseStateJson;
import com.dortedex.aam.admin.apiweb.v1.controller.license.LicenseWrapperJson;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;
import com.dortedex.aam.admin.orm.dao.LicenseDao;

import cz.nn.netspeaker.common.gen.enums.LicEState;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Service;

@Service
public class LicenseServiceImpl implements LicenseService {

	private final LicenseDao licenseDao;

	public LicenseServiceImpl(LicenseDao licenseDao) {
		this.licenseDao = licenseDao;
	}

	@Override
	public LicenseWrapperJson getLicense() {
		LicenseWrapperJson json = new LicenseWrapperJson();
		// A computer id that is not there yet is left null in the wrapper rather than failing the
		// download.
		json.setComputerId(licenseDao.getComputerId().orElse(null));
		json.setLicense(getLicenseState());
		return json;
	}

	@Override
	public byte[] findBestLicenseFile() {
		// getBest may yield a licence that is not VALID, so this filter is what limits the file to
		// a VALID one. The text is encoded as UTF-8, and an empty array stands for none.
		return licenseDao.getBest().filter(licence -> licence.getStateEnum() == LicEState.VALID)
				.map(licence -> licence.getData().getBytes(StandardCharsets.UTF_8)).orElse(new byte[0]);
	}

	@Override
	public ComputerIdJson getComputerId() {
		return licenseDao.getComputerId().map(id -> {
			ComputerIdJson json = new ComputerIdJson();
			json.setComputerId(id);
			return json;
		}).orElse(null);
	}

	@Override
	public LicenseStateJson getLicenseState() {
		return licenseDao.getBest().map(licence -> {
			LicenseStateJson json = new LicenseStateJson();
			json.setId(licence.getId());
			json.setState(licence.getStateEnum());
			return json;
		}).orElse(null);
	}

	@Override
	public Integer upload(String text) {
		// isBlank also refuses text made only of whitespace, so nothing is stored for it.
		if (text == null || text.isBlank()) {
			throw new IllegalArgumentException("Empty licence");
		}
		LicSourcesInstalled licence = new LicSourcesInstalled();
		licence.setStateEnum(LicEState.INSTALLED);
		licence.setData(text);
		licenseDao.save(licence);
		// The returned id is the one the entity carries after licenseDao.save.
		return licence.getId();
	}

	@Override
	public LicSourcesInstalled loadLicense(Integer id) {
		return licenseDao.get(id).orElse(null);
	}
}
