/*
 * Stores uploaded certificates as encrypted requests, waits for their processed results, and
 * manages which certificate the web proxy record points at. An upload encrypts the raw certificate
 * with a fresh AES-256 key and IV. It packs that key, IV and optional password into a small binary
 * block and seals the block with RSA-OAEP under the master public key before inserting the
 * request. waitForCertToProcess polls the result table by the request id, validateCertResult
 * parses the result JSON for a certificate id, and setCertToProxy or deleteOldCertFromProxy update
 * the proxy record with id 1. Methods without their own @Transactional run read-only, and three
 * writing methods are also retried on SaveException.
 */
package com.dortedex.aam.admin.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.admin.certificates.controller.CertificateStatus;
import cz.nn.admin.certificates.dao.NetWebProxyDao;
import cz.nn.admin.certificates.dao.X509CertsDao;
import cz.nn.admin.certificates.dao.X509MasterPublicKeyDao;
import cz.nn.admin.certificates.dao.X509PublicKeysDao;
import cz.nn.admin.certificates.dao.X509StoreReqDao;
import cz.nn.admin.certificates.dao.X509StoreReqResultDao;
import cz.nn.admin.certificates.json.CertificateJson;
import cz.nn.admin.certificates.model.sub.NetWebProxy;
import cz.nn.admin.certificates.model.sub.X509Certs;
import cz.nn.admin.certificates.model.sub.X509MasterPublicKey;
import cz.nn.admin.certificates.model.sub.X509PublicKeys;
import cz.nn.admin.certificates.model.sub.X509StoreReq;
import cz.nn.admin.certificates.model.sub.X509StoreReqResult;
import cz.nn.common.enums.X509EStoreReqFormat;
import cz.nn.common.enums.X509EStoreReqType;
import cz.nn.common.enums.X509EStoreResult;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.nnmapper.exception.SaveException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.transaction.annotation.Transactional;

// Not a bean: the active twin is cz.nn.admin.certificates.service.CertificateServiceImpl.
@Transactional(readOnly = true)
public class CertificateServiceImpl implements CertificateService {

    /**
     * Polling budget for waitForCertToProcess; with its 500 ms sleeps this allows roughly 20
     * lookups before giving up.
     */
    private static final long WAIT_FOR_CERT_MILLIS = 10000; // 10 sec
    private final X509StoreReqDao x509StoreReqDao;
    private final X509StoreReqResultDao x509StoreReqResultDao;
    private final X509PublicKeysDao x509PublicKeysDao;
    private final X509MasterPublicKeyDao x509MasterPublicKeyDao;
    private final X509CertsDao x509CertsDao;
    private final NetWebProxyDao netWebProxyDao;

    public CertificateServiceImpl(X509StoreReqDao x509StoreReqDao, X509StoreReqResultDao x509StoreReqResultDao,
            X509PublicKeysDao x509PublicKeysDao, X509MasterPublicKeyDao x509MasterPublicKeyDao,
            X509CertsDao x509CertsDao, NetWebProxyDao netWebProxyDao) {
        this.x509StoreReqDao = x509StoreReqDao;
        this.x509StoreReqResultDao = x509StoreReqResultDao;
        this.x509PublicKeysDao = x509PublicKeysDao;
        this.x509MasterPublicKeyDao = x509MasterPublicKeyDao;
        this.x509CertsDao = x509CertsDao;
        this.netWebProxyDao = netWebProxyDao;
    }

    /**
     * If a SaveException escapes, Spring Retry reruns the whole method with the configured attempt
     * count and delay, so a retry generates a new key and IV and encrypts everything again. The
     * stored request carries the AES-CBC ciphertext of the raw bytes in data and the RSA-sealed
     * key block in key.
     */
    @Override
    @Transactional
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public X509StoreReq uploadCertificateTransaction(final byte[] certificateRawBytes, final String certPassword) throws java.security.NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, CertificateException, InvalidKeySpecException, IOException, InvalidCipherTextException, NoSuchProviderException {
        // Registers BouncyCastle so the "BC" lookup in extractPublicKey succeeds; addProvider
        // leaves the list unchanged when a provider of that name is already installed, so repeated
        // uploads do not stack providers.
        Security.addProvider(new BouncyCastleProvider());
        // 256 is the key size in bits, giving a 32-byte key that later goes into the key block.
        SecretKey certEncryptKey = genarateCertificateEncryptionKey(256);
        IvParameterSpec ivParameterSpec = generateIv();
        X509StoreReq x509StoreReq = new X509StoreReq();
        x509StoreReq.setType(X509EStoreReqType.CERT.getCode());
        X509EStoreReqFormat format;
        // Only the textual PEM marker is checked; any other input, including empty input, is
        // labelled PKCS12.
        if (isPem(certificateRawBytes)) {
            format = X509EStoreReqFormat.PEM;
        } else {
            format = X509EStoreReqFormat.PKCS12;
        }
        x509StoreReq.setFormat(format.getCode());
        x509StoreReq.setData(encryptCert(certificateRawBytes, certEncryptKey, ivParameterSpec));
        byte[] keyBlock = new byte[0];
        try {
            keyBlock = compileKeyBlock(certEncryptKey, ivParameterSpec, certPassword);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        byte[] encryptedKeyBlock = encryptKeyBlock(keyBlock);
        x509StoreReq.setKey(encryptedKeyBlock);
        // The request is inserted only after both encryptions succeed, so an exception above
        // leaves nothing written.
        x509StoreReqDao.insert(x509StoreReq);
        return x509StoreReq;
    }

    /**
     * @param certificateRawBytes
     *            cerificate raw data
     * @return true -> PEM, false -> other
     */
    private boolean isPem(byte[] certificateRawBytes) {
        // The marker may appear anywhere in the decoded text, so a PEM file with leading text or
        // several certificates still matches.
        String rawText = new String(certificateRawBytes, StandardCharsets.UTF_8);
        if (rawText.contains("-----BEGIN CERTIFICATE-----")) {
            return true;
        }
        return false;
    }

    /**
     * Rejects with 422 when there is no result or its resultpars is still null, then parses
     * resultpars as JSON. A result that parses but lacks a certId also gives 422, with the result
     * enum as the STATE parameter; malformed JSON surfaces as JsonProcessingException.
     */
    @Override
    public CertStoreResultJson validateCertResult(X509StoreReqResult x509StoreReqResult) throws JsonProcessingException {
        if (x509StoreReqResult == null || x509StoreReqResult.getResultpars() == null) {
            throw new AxisErrorException(new AxisErrorResponse("Not processed certificate", HttpStatus.UNPROCESSABLE_ENTITY));
        }
        ObjectMapper mapper = new ObjectMapper();
        CertStoreResultJson certStoreResultJson = mapper.readerFor(CertStoreResultJson.class).readValue(x509StoreReqResult.getResultpars());
        if (certStoreResultJson == null || certStoreResultJson.getCertId() == null) {
            AxisErrorResponse axisErrorResponse = new AxisErrorResponse("Returned certificate status " + x509StoreReqResult.getResultEnum(), HttpStatus.UNPROCESSABLE_ENTITY);
            axisErrorResponse.getError().addParameterError("STATE", x509StoreReqResult.getResultEnum().toString());
            throw new AxisErrorException(axisErrorResponse);
        }
        return certStoreResultJson;
    }

    @Override
    @Transactional
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public void setCertToProxy(final CertStoreResultJson certStoreResultJson) throws JsonProcessingException {
        // Replaces the TLS certificate id on the proxy record; the previously referenced
        // certificate row is left in place.
        NetWebProxy netWebProxy = netWebProxyDao.get(1);
        netWebProxy.setTlscertid(certStoreResultJson.getCertId());
        netWebProxyDao.update(netWebProxy);
    }

    @Override
    @Transactional
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public void deleteOldCertFromProxy() {
        // The reference is cleared and saved before the certificate row is deleted, so the proxy
        // no longer points at the certificate when it is removed.
        NetWebProxy netWebProxy = netWebProxyDao.get(1);
        Integer certId = netWebProxy.getTlscertid();
        netWebProxy.setTlscertid(null);
        netWebProxyDao.update(netWebProxy);
        // Deletes only this row; unlike deleteCertificate, it does not walk up to the issuer.
        x509CertsDao.delete(certId);
    }

    @Override
    public X509StoreReqResult get(final Integer id) {
        return x509StoreReqResultDao.get(id);
    }

    @Override
    public CertificateJson getActiveCertificate() {
        NetWebProxy netWebProxy = netWebProxyDao.get(1);

        // No proxy record, no assigned id, or an id with no certificate row all yield null rather
        // than an error.
        if (netWebProxy == null || netWebProxy.getTlscertid() == null) {
            return null;
        }
        X509Certs x509Certs = x509CertsDao.get(netWebProxy.getTlscertid());
        if (x509Certs == null) {
            return null;
        }

        CertificateJson result = new CertificateJson();

        result.setName(x509Certs.getDescr());
        // The numeric id is exposed as a string, so 42 becomes "42".
        result.setId(x509Certs.getId() == null ? null : "" + x509Certs.getId());
        result.setValidTo(x509Certs.getValidto() == null ? null : x509Certs.getValidto().toLocalDate());

        LocalDate today = LocalDate.now();

        // Expired only when the date is strictly before today: a certificate valid to today is
        // ACTIVE, and one with no validTo is ACTIVE too.
        if (result.getValidTo() != null && result.getValidTo().isBefore(today)) {
            result.setStatus(CertificateStatus.EXPIRED);
        }
        else {
            result.setStatus(CertificateStatus.ACTIVE);
        }

        return result;
    }

    @Transactional
    @Override
    public void deleteCertificateAndClearProxy(final int id) {
        NetWebProxy netWebProxy = netWebProxyDao.get(1);

        // The boxed id is unboxed and compared numerically, after the null check that keeps
        // unboxing safe. The proxy is cleared only when it points at the certificate being
        // deleted.
        if (netWebProxy != null && netWebProxy.getTlscertid() != null && netWebProxy.getTlscertid() == id) {
            netWebProxy.setTlscertid(null);
            netWebProxyDao.update(netWebProxy);
        }
        // This runs inside the same transaction, so the proxy update and the certificate deletions
        // commit or roll back together.
        deleteCertificate(id);
    }

    @Transactional
    @Override
    public void deleteCertificate(final int id) {
        // Deletes the certificate and then walks up its issuer chain. Example: deleting 7 issued
        // by self-signed 5 leaves findByIssuerId(5) returning only 5, so 5 is deleted next, and
        // the walk stops there because 5 names itself as issuer.
        X509Certs cert = x509CertsDao.get(id);

        x509CertsDao.delete(id);

        // check if the issuer can be deleted
        if (cert.getIssuerid() != null && cert.getIssuerid().intValue() != cert.getId().intValue()) {
            List<X509Certs> sameIssuerCerts = x509CertsDao.findByIssuerId(cert.getIssuerid());
            // The issuer goes when nothing names it any more, or when the only remaining match is
            // the issuer itself; any other remaining certificate keeps it.
            if (sameIssuerCerts.size() == 0 || (sameIssuerCerts.size() == 1 && sameIssuerCerts.get(0).getId().intValue() == sameIssuerCerts.get(0).getIssuerid()
                    .intValue())) {
                deleteCertificate(cert.getIssuerid());
            }
        }
    }

    @Override
    public X509StoreReqResult waitForCertToProcess(X509StoreReq x509StoreReq) {
        X509StoreReqResult x509StoreReqResult = null;
        // The deadline is checked before each sleep, so the last lookup can land slightly after
        // the 10 seconds.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < WAIT_FOR_CERT_MILLIS) {
            try {
                // The first lookup happens only after 500 ms; an interrupt ends the wait with a
                // RuntimeException.
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                throw new RuntimeException("Interrupted");
            }
            // A missing record or any other lookup failure keeps the previous value, null until a
            // record is found, and polling goes on.
            try {
                x509StoreReqResult = x509StoreReqResultDao.get(x509StoreReq.getId());
            }
            catch (NoRecordException e) {
                // continue
            }
            catch (Exception e) {
            }

            if (x509StoreReqResult == null) {
                continue;
            }
            // Any result other than OK ends the wait with 422 and the result as the STATE
            // parameter; OK ends it normally.
            if (x509StoreReqResult.getResultEnum() != X509EStoreResult.OK) {
                AxisErrorResponse axisErrorResponse = new AxisErrorResponse("Returned certificate status " + x509StoreReqResult.getResultEnum(), HttpStatus.UNPROCESSABLE_ENTITY);
                axisErrorResponse.getError().addParameterError("STATE", x509StoreReqResult.getResultEnum().toString());
                throw new AxisErrorException(axisErrorResponse);
            }
            break;
        }
        // Still null here means no record appeared within the budget, reported as 408.
        if (x509StoreReqResult == null) {
            throw new AxisErrorException(new AxisErrorResponse("Not processed certificate", HttpStatus.REQUEST_TIMEOUT));
        }
        return x509StoreReqResult;
    }

    /**
     * Indexed by a 4-bit value from 0 to 15, giving its uppercase hex digit.
     */
    private static final byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    /**
     * Each byte becomes two characters, high nibble first: 0x3F gives v = 63, 63 >>> 4 = 3 and 63
     * & 0x0F = 15, so "3F"; the mask turns byte -1 into 255, "FF". An empty array gives an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }

    private byte[] encryptKeyBlock(byte[] keyBlock) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException {
        // Row 1 of the master key table points, through keyid, at the public key row whose data
        // holds the RSA key.
        X509MasterPublicKey x509MasterPublicKey = x509MasterPublicKeyDao.get(1);
        X509PublicKeys x509PublicKeys = x509PublicKeysDao.get(x509MasterPublicKey.getKeyid());
        PublicKey masterKey = extractPublicKey(x509PublicKeys.getData());
        // OAEP with SHA-1 limits input to the modulus size minus 42 bytes; with a 2048-bit key
        // that is 214 bytes, leaving room after the 56-byte fixed block for a password of up to
        // 157 characters plus its terminator.
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, masterKey);
        byte[] cipherText = cipher.doFinal(keyBlock);
        return cipherText;
    }

    /**
     * Concatenates, without length fields, the 8-byte header, the raw AES key, the IV and an
     * optional zero-terminated password. With a 256-bit key and 16-byte IV that is 4 + 2 + 2 + 32
     * + 16 = 56 bytes; password "abc" adds 3 + 1, giving 60.
     */
    private byte[] compileKeyBlock(SecretKey certEncryptKey, IvParameterSpec ivParameterSpec, String certPassword) throws IOException {
        //  magic (uint32), version nr. (uint16), cypher type (uint16)
        byte[] magic = new byte[] { 0x78, 0x56, 0x34, 0x12 };
        byte[] version = new byte[] { 0x01, 0x00 };
        byte[] cypherType = new byte[] { 0x01, 0x00 };
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(magic);
        outputStream.write(version);
        outputStream.write(cypherType);
        outputStream.write(certEncryptKey.getEncoded());
        outputStream.write(ivParameterSpec.getIV());
        // A null password writes nothing, not even the terminator, while an empty one writes just
        // the zero byte.
        if (certPassword != null) {
            // getBytes replaces characters outside ASCII with '?'.
            outputStream.write(certPassword.getBytes(Charset.forName("ASCII")));
            byte[] pwdEnd = new byte[] { 0 };
            outputStream.write(pwdEnd);
        }

        byte[] result = outputStream.toByteArray();
        return result;
    }

    private PublicKey extractPublicKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        // The data must be a DER-encoded X.509 SubjectPublicKeyInfo, otherwise generatePublic
        // throws InvalidKeySpecException.
        KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
        PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(data));
        return publicKey;
    }

    /**
     * n is the key size in bits; KeyGenerator rejects sizes AES does not support with
     * InvalidParameterException.
     */
    private SecretKey genarateCertificateEncryptionKey(int n) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(n);
        SecretKey key = keyGenerator.generateKey();
        return key;
    }

    private byte[] encryptCert(byte[] certificateRawBytes, SecretKey certEncryptKey, IvParameterSpec ivParameterSpec) throws InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {
        // PKCS5 padding adds 1 to 16 bytes, so the ciphertext is the next multiple of 16 above the
        // input length: 1000 bytes become 1008, and 1024 become 1040.
        final String algorithm = "AES/CBC/PKCS5Padding";
        return encrypt(algorithm, certificateRawBytes, certEncryptKey, ivParameterSpec);
    }

    /**
     * The provider comes from the platform's default lookup order, and the IV must match the
     * algorithm's block size, 16 bytes for AES.
     */
    public static byte[] encrypt(String algorithm, byte[] input, SecretKey key, IvParameterSpec iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] cipherText = cipher.doFinal(input);
        return cipherText;
    }

    /**
     * 16 bytes matches the AES block size that CBC needs, and a new IV is drawn for each upload.
     */
    public static IvParameterSpec generateIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return new IvParameterSpec(iv);
    }

}
