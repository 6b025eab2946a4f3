/*
 * Sends certificate upload and delete requests through MockMvc in the full Spring Boot context,
 * logged in as a mock user with the AAM_WEB_API role. It checks that failures come back as HTTP
 * statuses with a JSON error body holding code, reason, message and field. The requests share no
 * state beyond the injected MockMvc.
 */
package com.dortedex.aam.admin.error;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.test.context.support.WithMockUser;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Errors of a controller come out as the statuses and AxisErrorResponse bodies that
 * CustomResponseEntityExceptionHandler maps them to.
 */
@SpringBootTest
@AutoConfigureMockMvc
@WithMockUser(roles = "AAM_WEB_API")
class CertificateErrorMappingTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Builds a one-byte part under the form field name files; only the file name and the number of
     * parts change between requests.
     */
    private static MockMultipartFile file(String name) {
        return new MockMultipartFile("files", name, "application/octet-stream", new byte[] {1});
    }

    @Test
    void invalidUploadsAreBadRequestsWithFieldErrors() throws Exception {
        // Three parts are more than the upload accepts, so the response is 400 and its first error
        // has reason INVALID_DATA.
        mockMvc.perform(multipart("/webapi/v1/certificates/upload").file(file("a.pem")).file(file("b.pem")).file(file("c.pem")))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value(400))
                .andExpect(jsonPath("$.error.errors[0].reason").value("INVALID_DATA"))
                .andExpect(jsonPath("$.error.errors[0].message").value("Invalid number of files"));
        // One part with a .txt name is rejected for the file itself, and the error names the field
        // uploadCertificate.file.
        mockMvc.perform(multipart("/webapi/v1/certificates/upload").file(file("cert.txt")))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.errors[0].field").value("uploadCertificate.file"));
    }

    @Test
    void missingCertificateIsGone() throws Exception {
        // An id that no certificate has gives 410 Gone rather than 404, and the body repeats the
        // code.
        mockMvc.perform(delete("/webapi/v1/certificates/999999"))
                .andExpect(status().isGone())
                .andExpect(jsonPath("$.error.code").value(410));
    }

}
