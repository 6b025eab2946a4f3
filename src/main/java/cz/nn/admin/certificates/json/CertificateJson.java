/*
 * Response body describing one stored certificate by id, name, last valid day and status. Lombok
 * generates the accessors, and the Schema annotations describe the fields in the OpenAPI
 * documentation.
 */
package cz.nn.admin.certificates.json;

import cz.nn.admin.certificates.controller.CertificateStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * A stored X.509 certificate as shown to clients.
 */
@Getter
@Setter
public class CertificateJson {

    /**
     * Held as a String even though the example value is numeric.
     */
    @Schema(example = "42", description = "Id of the certificate.")
    private String id;

    @Schema(example = "www.example.com", description = "Description of the certificate.")
    private String name;

    /**
     * A LocalDate, so it carries no time of day and no zone.
     */
    @Schema(example = "2030-12-31", description = "Last day the certificate is valid.")
    private LocalDate validTo;

    @Schema(example = "ACTIVE", description = "EXPIRED once validTo has passed, ACTIVE otherwise.")
    private CertificateStatus status;

}
