/*
 * Declares operations on stored certificates and on the proxy's TLS certificate reference,
 * covering upload, result polling, binding and deletion. The upload-to-proxy steps must run in the
 * order the interface Javadoc gives, because each one consumes the previous step's result. The
 * delete and lookup methods stand on their own.
 */
package com.dortedex.aam.admin.service;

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

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Certificate store operations. Their types chain as follows: uploadCertificateTransaction returns
 * an X509StoreReq, waitForCertToProcess turns it into an X509StoreReqResult, and
 * validateCertResult reads that result into a CertStoreResultJson. setCertToProxy then takes that
 * CertStoreResultJson.
 */
public interface CertificateService {

    CertificateJson getActiveCertificate();

    /**
     * Unlike deleteCertificate, this also clears the proxy's reference first when it points at
     * certId.
     */
    void deleteCertificateAndClearProxy(int certId);

    /**
     * In the implementation here, an issuer that no other certificate still names is deleted too.
     */
    void deleteCertificate(int certId);

    void deleteOldCertFromProxy();

    CertStoreResultJson validateCertResult(X509StoreReqResult result) throws JsonProcessingException;

    X509StoreReq uploadCertificateTransaction(byte[] certificateBytes, String password) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, IOException, CertificateException, InvalidCipherTextException, NoSuchProviderException;

    void setCertToProxy(CertStoreResultJson certStoreResult) throws JsonProcessingException;

    X509StoreReqResult get(Integer id);

    /**
     * Blocks the caller while polling, and throws on a non-OK result or after about 10 seconds.
     */
    X509StoreReqResult waitForCertToProcess(X509StoreReq request);
}
