/*
 * Exposes REST endpoints under /webapi/v1/certificates for uploading, listing, reading the active
 * certificate and deleting one. An upload checks the file count and joins the files into one byte
 * array. It hands that array and the optional password to the service, then waits for the stored
 * request to be processed. Finally it checks the result and returns the certificate reloaded by
 * the id that result carries. The HTTP request stays open through the whole upload. Listing,
 * reading and deleting pass straight to the service.
 */
package cz.nn.admin.certificates.controller;

import cz.nn.admin.certificates.json.CertificateJson;
import cz.nn.admin.certificates.model.sub.X509StoreReq;
import cz.nn.admin.certificates.model.sub.X509StoreReqResult;
import cz.nn.admin.certificates.service.CertStoreResultJson;
import cz.nn.admin.certificates.service.CertificateService;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.validation.annotation.MultipartFiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/webapi/v1/certificates")
@Validated
public class CertificateController {

    private static final Logger log = LoggerFactory.getLogger(CertificateController.class);

    /**
     * This resolves to the cz.nn.admin.certificates.service type, not to the com.dortedex
     * interface of the same name.
     */
    @Autowired
    private CertificateService certificateService;

    @PostMapping(value = "upload")
    public CertificateJson uploadCertificate(@RequestParam(value = "files") @MultipartFiles(max = 2, supportedSuffixes = {"cert", "crt", "key", "pem", "pfx", "p12"}) MultipartFile[] file, @RequestParam(value = "password", required = false) String password) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, CertificateException, NoSuchAlgorithmException, BadPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidCipherTextException, NoSuchProviderException {
        // The file count is checked again here so that joinFiles never reads past file[1].
        validateFiles(file);
        // Both files go on as one byte array in request order, together with the optional
        // password.
        X509StoreReq x509StoreReq = certificateService.uploadCertificateTransaction(joinFiles(file), password);
        // This call returns only once the service has a result or throws, so the response waits on
        // certificate processing.
        X509StoreReqResult x509StoreReqResult = certificateService.waitForCertToProcess(x509StoreReq);
        // The result is checked before its certId is read, and the certificate returned is
        // reloaded by that id.
        CertStoreResultJson certStoreResultJson = certificateService.validateCertResult(x509StoreReqResult);
        return certificateService.getCertificate(certStoreResultJson.getCertId());
    }

    @GetMapping
    public List<CertificateJson> getCertificates() {
        return certificateService.getCertificates();
    }

    /**
     * A single file passes through unchanged, while two are joined with no separator. For example,
     * a 1,200-byte certificate and a 1,700-byte key give 2,900 bytes.
     */
    private byte[] joinFiles(MultipartFile[] file) throws IOException {
        // validateFiles has already run, so at least one file exists and file[0] is in range.
        if (file.length == 1) {
            return file[0].getBytes();
        }

        // Exactly two files remain here, and the order of the request parts decides the byte
        // order, for example certificate then key.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
        outputStream.write(file[0].getBytes());
        outputStream.write(file[1].getBytes());
        return outputStream.toByteArray();
    }

    private void validateFiles(MultipartFile[] file) {
        // Any count outside 1..2 ends the request with 422 Unprocessable Entity.
        if (file.length < 1 || file.length > 2) {
            throw new AxisErrorException(new AxisErrorResponse("Upload certificate allows only to upload one file with certificate with key or 2 files certificate and key.", HttpStatus.UNPROCESSABLE_ENTITY));
        }
    }

    /**
     * The id comes from the path. Deletion goes through the variant that also clears the proxy
     * reference, and success answers 204 with no body.
     */
    @DeleteMapping(value = "{certificateId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCertificate(@PathVariable Integer certificateId) {
        certificateService.deleteCertificateAndClearProxy(certificateId);
    }

    /**
     * If the service returns null, for example when no certificate is bound, the client gets 200
     * with an empty body.
     */
    @GetMapping(value = "active")
    public CertificateJson getActiveCertificate() {
        return certificateService.getActiveCertificate();
    }
}
