package cz.nn.admin.certificates.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import cz.nn.admin.certificates.json.CertificateJson;
import cz.nn.admin.certificates.model.sub.X509StoreReq;
import cz.nn.admin.certificates.model.sub.X509StoreReqResult;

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

/**
 * In this class all x.509 certificate related operations
 * starting with get/upload/delete.
 */
public interface CertificateService {

    CertificateJson getCertificate(Integer id);

    /**
     * Returns null when no certificate is configured for the proxy row or when the referenced
     * certificate is missing.
     */
    CertificateJson getActiveCertificate();

    void deleteCertificate(int id);

    /**
     * Deletes the certificate like deleteCertificate. If the web proxy (row 1) uses it as its TLS
     * certificate, the proxy's reference is cleared first, in the same transaction.
     */
    void deleteCertificateAndClearProxy(int id);

    /**
     * Throws AxisErrorException with status 422 when there is no result, no result parameters, or
     * no CertId in the parsed parameters.
     */
    CertStoreResultJson validateCertResult(X509StoreReqResult x509StoreReqResult) throws JsonProcessingException;

    /**
     * The returned request has been inserted. Its id is the key that waitForCertToProcess polls.
     */
    X509StoreReq uploadCertificateTransaction(byte[] certificateRawBytes, String certPassword)
            throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, IOException,
            CertificateException, InvalidCipherTextException, NoSuchProviderException;

    X509StoreReqResult getStoreResult(Integer id);

    /**
     * Blocks for up to WAIT_FOR_CERT_MILLIS. Throws 422 on a non-OK result and 408 if no result
     * row appears in time.
     */
    X509StoreReqResult waitForCertToProcess(X509StoreReq x509StoreReq);

    List<CertificateJson> getCertificates();
}
