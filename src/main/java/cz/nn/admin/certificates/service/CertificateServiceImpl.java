package cz.nn.admin.certificates.service;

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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link CertificateService}
 */
@Service
@Transactional(readOnly = true)
public class CertificateServiceImpl implements CertificateService {

    /**
     * Polling budget for waitForCertToProcess. At 500 ms per poll this allows about 20 reads.
     */
    private final static long WAIT_FOR_CERT_MILLIS = 10000;
    private final X509StoreReqDao x509StoreReqDao;
    private final X509StoreReqResultDao x509StoreReqResultDao;
    private final X509PublicKeysDao x509PublicKeysDao;
    private final X509MasterPublicKeyDao x509MasterPublicKeyDao;
    private final X509CertsDao x509CertsDao;
    private final NetWebProxyDao netWebProxyDao;

    public CertificateServiceImpl(
            X509StoreReqDao x509StoreReqDao,
            X509StoreReqResultDao x509StoreReqResultDao,
            X509PublicKeysDao x509PublicKeysDao,
            X509MasterPublicKeyDao x509MasterPublicKeyDao,
            X509CertsDao x509CertsDao,
            NetWebProxyDao netWebProxyDao) {
        this.x509StoreReqDao = x509StoreReqDao;
        this.x509StoreReqResultDao = x509StoreReqResultDao;
        this.x509PublicKeysDao = x509PublicKeysDao;
        this.x509MasterPublicKeyDao = x509MasterPublicKeyDao;
        this.x509CertsDao = x509CertsDao;
        this.netWebProxyDao = netWebProxyDao;
    }

    /**
     * Insert a new certificate store request into the database. The certificate is encrypted with a generated key,
     * and the key block is encrypted with the master public key obtained from the database.
     *
     * @param certificateRawBytes certificate bytes
     * @param certPassword password for private key
     */
    @Transactional
    @Retryable(
            value = SaveException.class,
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger"
    )
    @Override
    public X509StoreReq uploadCertificateTransaction(byte[] certificateRawBytes, String certPassword)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, CertificateException, InvalidKeySpecException, IOException,
            InvalidCipherTextException, NoSuchProviderException {

        // Must run before extractPublicKey and encryptKeyBlock, which ask for the "BC" provider.
        // Adding a provider that is already installed leaves the provider list unchanged, so
        // repeated calls are harmless. The class default is read-only, so this method overrides it
        // with a writable transaction. A SaveException reruns the whole method, which generates a
        // fresh key and IV on each attempt.
        Security.addProvider(new BouncyCastleProvider());
        //generate file encryption key
        SecretKey certEncryptKey = genarateCertificateEncryptionKey(256);
        IvParameterSpec ivParameterSpec = generateIv();
        X509StoreReq x509StoreReq = new X509StoreReq();
        x509StoreReq.setType(X509EStoreReqType.CERT.getCode());
        //set request format pem or p12/pfx
        X509EStoreReqFormat format;
        // Any input without a PEM header, including empty input, is sent as PKCS12.
        if (isPem(certificateRawBytes)) {
            format = X509EStoreReqFormat.PEM;
        } else {
            format = X509EStoreReqFormat.PKCS12;
        }

        x509StoreReq.setFormat(format.getCode());
        //encrypt certificate and set the encrypted certificate as binary data into request
        x509StoreReq.setData(encryptCert(certificateRawBytes, certEncryptKey, ivParameterSpec));
        //compile the key block
        byte[] keyBlock = new byte[0];
        try {
            // If compiling fails, keyBlock stays as the empty array and that is what gets
            // encrypted.
            keyBlock = compileKeyBlock(certEncryptKey, ivParameterSpec, certPassword);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //encrypt key block with master key from DB and set as biner data into request
        byte[] encryptedKeyBlock = encryptKeyBlock(keyBlock);
        // The key block must be encrypted after compileKeyBlock, because it carries the AES key
        // and IV that were used for setData above.
        x509StoreReq.setKey(encryptedKeyBlock);
        //save the request
        x509StoreReqDao.insert(x509StoreReq);
        return x509StoreReq;
    }

    /**
     * Detect certificate format pem (*.crt) or pkcs12 (*.p12 or *.pfx)
     * @param certificateRawBytes certificate bytes
     * @return true if the certificate is in PEM format
     */
    private boolean isPem(byte[] certificateRawBytes) {
        // Decoding as UTF-8 only serves the marker search. Binary PKCS12 bytes simply fail to
        // match.
        String rawText = new String(certificateRawBytes, StandardCharsets.UTF_8);
        return rawText.contains("-----BEGIN CERTIFICATE-----") || rawText.contains("-----BEGIN TRUSTED CERTIFICATE-----");
    }

    @Override
    public CertStoreResultJson validateCertResult(X509StoreReqResult x509StoreReqResult) throws JsonProcessingException {
        //check server result response
        if (x509StoreReqResult == null || x509StoreReqResult.getResultpars() == null) {
            throw new AxisErrorException(new AxisErrorResponse("Not processed certificate", HttpStatus.UNPROCESSABLE_ENTITY));
        }
        //parse result parameter with error code and message
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON fields are ignored by CertStoreResultJson. A JSON "null" yields a null
        // object, which the next check rejects.
        CertStoreResultJson certStoreResultJson = mapper.readerFor(CertStoreResultJson.class).readValue(x509StoreReqResult.getResultpars());

        //check if certId exist
        if (certStoreResultJson == null || certStoreResultJson.getCertId() == null) {
            // The result row exists but carries no CertId, so its status is reported both in the
            // message and as the STATE parameter.
            AxisErrorResponse axisErrorResponse = new AxisErrorResponse("Returned certificate status " + x509StoreReqResult.getResultEnum(), HttpStatus.UNPROCESSABLE_ENTITY);
            axisErrorResponse.getError().addParameterError("STATE", x509StoreReqResult.getResultEnum().toString());
            throw new AxisErrorException(axisErrorResponse);
        }

        return certStoreResultJson;
    }
    @Override
    public X509StoreReqResult getStoreResult(Integer id) {
        return x509StoreReqResultDao.get(id);
    }

    @Override
    public CertificateJson getCertificate(Integer id) {
        return transformToJson(x509CertsDao.get(id));
    }

    @Override
    public CertificateJson getActiveCertificate() {
        // The proxy configuration is the row with id 1. Its tlscertid points to the active
        // certificate.
        NetWebProxy netWebProxy = netWebProxyDao.get(1);
        if (netWebProxy != null && netWebProxy.getTlscertid() != null) {
            X509Certs x509Certs = x509CertsDao.get(netWebProxy.getTlscertid());
            if (x509Certs != null) {
                return transformToJson(x509Certs);
            }
        }
        return null;
    }

    @Transactional
    @Override
    public void deleteCertificateAndClearProxy(final int id) {
        NetWebProxy netWebProxy = netWebProxyDao.get(1);

        // getTlscertid() is unboxed to int here, so the ids are compared by value.
        if (netWebProxy != null && netWebProxy.getTlscertid() != null && netWebProxy.getTlscertid() == id) {
            netWebProxy.setTlscertid(null);
            netWebProxyDao.update(netWebProxy);
        }
        deleteCertificate(id);
    }

    @Override
    @Transactional
    public void deleteCertificate(int id) {
        X509Certs cert = x509CertsDao.get(id);
        x509CertsDao.delete(id);
        // Expects id to name an existing certificate. Comparing intValue avoids Integer identity
        // comparison. A self-issued certificate ends the recursion here.
        if (cert.getIssuerid() != null && cert.getIssuerid().intValue() != cert.getId().intValue()) {
            List<X509Certs> sameIssuerCerts = x509CertsDao.findByIssuerId(cert.getIssuerid());
            // Runs after the delete, so the removed certificate is no longer counted. The issuer
            // is removed when nothing else references it, or when its only reference is itself, as
            // a self-issued root. For example, deleting 5 issued by 3, where 3 is issued by
            // self-issued 1, also deletes 3 and then 1 if no other certificates use them.
            if (sameIssuerCerts.isEmpty() || (sameIssuerCerts.size() == 1 && sameIssuerCerts.get(0).getId().intValue() == sameIssuerCerts.get(0).getIssuerid().intValue())) {
                deleteCertificate(cert.getIssuerid());
            }
        }
    }

    @Override
    public X509StoreReqResult waitForCertToProcess(X509StoreReq x509StoreReq) {
        X509StoreReqResult x509StoreReqResult = null;

        long start = System.currentTimeMillis();
        // The sleep comes before each read, so the first lookup happens after 500 ms. The last
        // lookup may start just under 10 s after the call.
        while (System.currentTimeMillis() - start < WAIT_FOR_CERT_MILLIS) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt aborts the wait as an unchecked exception.
                throw new RuntimeException("Interrupted");
            }

            try {
                // A missing row or any other lookup error leaves the result null and the loop
                // keeps polling.
                x509StoreReqResult = x509StoreReqResultDao.get(x509StoreReq.getId());
            } catch (NoRecordException noRecordException) {
                //do nothing
            } catch (Exception e) {
                //TODO log other exception
            }

            if (x509StoreReqResult == null) {
                continue;
            }

            //if result exist check it
            if (x509StoreReqResult.getResultEnum() != X509EStoreResult.OK) {
                // The first non-OK result stops polling at once with 422. There is no retry on a
                // non-OK result.
                AxisErrorResponse axisErrorResponse = new AxisErrorResponse("Returned certificate status " + x509StoreReqResult.getResultEnum(), HttpStatus.UNPROCESSABLE_ENTITY);
                axisErrorResponse.getError().addParameterError("STATE", x509StoreReqResult.getResultEnum().toString());
                throw new AxisErrorException(axisErrorResponse);
            } else {
                break;
            }
        }

        // Still null only when the time ran out before any result row was read.
        if (x509StoreReqResult == null) {
            throw new AxisErrorException(new AxisErrorResponse("Not processed certificate", HttpStatus.REQUEST_TIMEOUT));
        }

        return x509StoreReqResult;
    }

    @Override
    public List<CertificateJson> getCertificates() {
        List<X509Certs> x509Certs = x509CertsDao.getAll();
        return x509Certs.stream().map(this::transformToJson).toList();
    }

    private CertificateJson transformToJson(X509Certs x509Certs) {
        CertificateJson result = new CertificateJson();
        result.setName(x509Certs.getDescr());
        // The id is exposed as a string, for example 42 becomes "42".
        result.setId(x509Certs.getId() == null ? null : "" + x509Certs.getId());
        result.setValidTo(x509Certs.getValidto() == null ? null : x509Certs.getValidto().toLocalDate());
        LocalDate today = LocalDate.now();
        // A certificate that is valid to today is still ACTIVE. A null validTo also counts as
        // ACTIVE.
        if (result.getValidTo() != null && result.getValidTo().isBefore(today)) {
            result.setStatus(CertificateStatus.EXPIRED);
        } else {
            result.setStatus(CertificateStatus.ACTIVE);
        }
        return result;
    }

    private static final byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    public static String bytesToHex(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking makes the value 0..255. Without it, negative bytes would index outside
            // HEX_ARRAY. For example, (byte) 0xA7 yields "A7".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }

    /**
     * Gets the master public key, load public key as java object and encrypt the key block
     * @param keyBlock compiled block with request encryption key
     * @return encrypted key block
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws NoSuchProviderException
     */
    private byte[] encryptKeyBlock(byte[] keyBlock) throws NoSuchPaddingException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException {

        // The master key reference is the row with id 1, which names the public key entry to use.
        X509MasterPublicKey x509MasterPublicKey = x509MasterPublicKeyDao.get(1);
        X509PublicKeys x509PublicKeys = x509PublicKeysDao.get(x509MasterPublicKey.getKeyid());

        // The stored data is parsed as an X.509 SubjectPublicKeyInfo encoding.
        PublicKey masterKey = extractPublicKey(x509PublicKeys.getData());

        // "NONE" mode is resolved by the Bouncy Castle provider added in
        // uploadCertificateTransaction. OAEP with SHA-1 limits the input to modulus length minus
        // 42 bytes, for example 214 bytes for a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, masterKey);
        return cipher.doFinal(keyBlock);
    }

    /**
     * Compile key block with specific structure and return it as byte array.
     * @param certEncryptKey request encryption key
     * @param ivParameterSpec iv parameter for request
     * @param certPassword certificate password
     * @return compiled key block
     * @throws IOException
     */
    private byte[] compileKeyBlock(SecretKey certEncryptKey, IvParameterSpec ivParameterSpec, String certPassword) throws IOException {
        // Field order and sizes form the layout that is read back from the request key. Do not
        // reorder them.
        byte[] magic = {(byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12};
        byte[] version = {(byte) 0x01, (byte) 0x00};
        byte[] cypherType = {(byte) 0x01, (byte) 0x00};

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(magic);
        outputStream.write(version);
        outputStream.write(cypherType);
        // A 256-bit AES key gives 32 bytes, followed by a 16-byte IV. Together with the 8 header
        // bytes this is 56 bytes.
        outputStream.write(certEncryptKey.getEncoded());
        outputStream.write(ivParameterSpec.getIV());

        // With no password the block ends after the IV at 56 bytes. With password "abc" it is 56 +
        // 3 + 1 = 60 bytes. Non-ASCII characters are encoded as '?'.
        if (certPassword != null) {
            outputStream.write(certPassword.getBytes(StandardCharsets.US_ASCII));
            byte[] pwdEnd = {(byte) 0};
            outputStream.write(pwdEnd);
        }

        return outputStream.toByteArray();
    }

    /**
     * Generate PublicKey from byte array
     *
     * @param data array of bytes
     * @return RSA PublicKey
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchProviderException
     */
    private PublicKey extractPublicKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        // Requires the BC provider to be registered, otherwise NoSuchProviderException is thrown.
        KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
        return kf.generatePublic(new X509EncodedKeySpec(data));
    }

    /**
     * Generate SecretKey for certificate encryption
     *
     * @param keySize keySize AES Symmetric Encryption
     * @return the key
     * @throws NoSuchAlgorithmException
     */
    private SecretKey genarateCertificateEncryptionKey(int keySize) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // 256 bits gives a 32-byte key, which compileKeyBlock writes in full.
        keyGenerator.init(keySize);
        return keyGenerator.generateKey();
    }

    /**
     * Encrypt CertificateRawBytes and return encrypted cert bytes
     *
     * @param certificateRawBytes certificate bytes
     * @param certEncryptKey request encryption key
     * @param ivParameterSpec iv parameter
     * @return byte[] of encrypted certificate
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     */
    private byte[] encryptCert(byte[] certificateRawBytes,
                               SecretKey certEncryptKey,
                               IvParameterSpec ivParameterSpec) throws InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {
        // CBC with PKCS5 padding always adds 1 to 16 bytes. For example, 1000 bytes becomes 1008,
        // and 1024 bytes becomes 1040.
        String algorithm = "AES/CBC/PKCS5Padding";
        return encrypt(algorithm, certificateRawBytes, certEncryptKey, ivParameterSpec);
    }

    /**
     * Encrypt Certificate bytes with SecretKey and Encryption algorithm
     *
     * @param algorithm encryption algorithm
     * @param input certificate bytes
     * @param key request encryption key
     * @param iv iv parameter of AES encryption
     * @return byte[] of encrypted certificate
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] encrypt(String algorithm, byte[] input, SecretKey key,
                                 IvParameterSpec iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(input);
    }

    /**
     * Create IvParameterSpec instance with random bytes
     *
     * @return IV
     */
    public static IvParameterSpec generateIv() {
        // CBC needs an IV of exactly one AES block, which is 16 bytes. A fresh random IV is drawn
        // for each request.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return new IvParameterSpec(iv);
    }
}
