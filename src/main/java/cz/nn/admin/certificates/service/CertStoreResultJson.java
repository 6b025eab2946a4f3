/*
 * Jackson binds a store result's JSON parameters to this holder, keeping only the "CertId" key and
 * skipping unknown keys without error.
 */
package cz.nn.admin.certificates.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Json object for parsing Res_Pars from x.509 Database
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertStoreResultJson {

	/**
	 * Stays null when the JSON lacks "CertId"; validateCertResult then rejects the result as
	 * unprocessable.
	 */
	@JsonProperty(required = false, value = "CertId")
	private Integer CertId;

	public Integer getCertId() {
		return CertId;
	}

	@JsonProperty(required = false, value = "CertId")
	public void setCertId(final Integer CertId) {
		this.CertId = CertId;
	}

}
