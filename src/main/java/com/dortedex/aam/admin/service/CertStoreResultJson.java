package com.dortedex.aam.admin.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Class CertStoreResultJson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertStoreResultJson {

    /**
     * Binds the JSON "CertId" field. It stays null when the field is absent, and other fields are
     * ignored.
     */
    @JsonProperty(required = false, value = "CertId")
    private Integer CertId;

    /**
     * Gets the cert id.
     *
     * @return the cert id
     */
    public Integer getCertId() {
        return CertId;
    }

    /**
     * Sets the cert id.
     *
     * @param CertId the new cert id
     */
    @JsonProperty(required = false, value = "CertId")
    public void setCertId(final Integer CertId) {
        this.CertId = CertId;
    }

}
