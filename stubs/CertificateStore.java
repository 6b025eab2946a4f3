/*
 * Answers certificate store requests found in the database. start must run before poll, because
 * read decrypts with the private key that start keeps in masterKey. Each pass of poll's loop locks
 * the oldest request that has no result row, skipping rows that another transaction holds, and
 * runs read and then save. It inserts the result row and commits in that same transaction. Every
 * failure of reading becomes a Refused that carries its result code, so the request still gets a
 * result row. A database error leaves poll before the commit. The loop ends once no request is
 * pending.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.X509TrustedCertificateBlock;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

import static stubs.CoreStandIn.queryInt;
import static stubs.CoreStandIn.update;

/**
 * STAND-IN for the system core's certificate store (part of {@link CoreStandIn}). At its start it
 * makes an RSA key pair, keeps the private key and makes the public key the master public key
 * (x509_public_keys, x509_master_public_key row 1) with which the admin server encrypts the key
 * block of every upload. It then answers each x509_store_req that has no x509_store_req_result:
 * it decrypts the key block (RSA/OAEP: magic, version, cipher, AES-256 key, IV, password) and
 * the upload (AES/CBC), reads it as PEM (format 0) or PKCS#12 (format 1) with the password,
 * finds the certificate of the private key and its issuers in the upload, stores them into
 * x509_certs (an issuer already stored is used again; a self-issued one is its own issuer) with
 * their public keys in x509_public_keys, and writes the result: OK with {"CertId":…,"KeyId":…},
 * or the failure code (X509EStoreResult) of what it could not read.
 */
final class CertificateStore implements CoreStandIn.Handler {

    // x509_store_req_result.result, as cz.nn.common.enums.X509EStoreResult
    static final int OK = 0, FAILED = 1, DECRYPTION_FAILED = 2, INVALID_FORMAT = 3, INVALID_PASSWORD = 4,
            MISSING_PRIVATE_KEY = 5, EXPIRED = 6;
    private static final byte[] KEY_BLOCK_HEADER = {0x78, 0x56, 0x34, 0x12, 1, 0, 1, 0};
    private static final int PEM = 0, PKCS12 = 1, TYPE_CERT = 0;

    private PrivateKey masterKey;

    /** What the core cannot store, with the result code that says why. */
    private static final class Refused extends Exception {
        final int result;

        Refused(int result, String why) {
            super(why);
            this.result = result;
        }
    }

    @Override
    public void start(Connection db) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Integer oldKeyId = queryInt(db, "select keyid from x509_master_public_key where id = 1");
        int keyId = queryInt(db, "insert into x509_public_keys (data) values (?) returning id", (Object) pair.getPublic().getEncoded());
        update(db, "insert into x509_master_public_key (id, keyid) values (1, ?) on conflict (id) do update set keyid = excluded.keyid", keyId);
        if (oldKeyId != null) {
            update(db, "delete from x509_public_keys where id = ?", oldKeyId);
        }
        db.commit();
        masterKey = pair.getPrivate();
        CoreStandIn.log("master public key is x509_public_keys " + keyId);
    }

    @Override
    public void poll(Connection db) throws Exception {
        while (true) {
            try (PreparedStatement st = db.prepareStatement("select id, type, format, key, data from x509_store_req r"
                    + " where not exists (select 1 from x509_store_req_result s where s.id = r.id) order by id limit 1 for update skip locked");
                 ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    db.commit();
                    return;
                }
                int id = rs.getInt("id");
                try {
                    List<X509Certificate> chain = read(rs.getInt("type"), rs.getInt("format"), rs.getBytes("key"), rs.getBytes("data"));
                    String pars = save(db, chain);
                    update(db, "insert into x509_store_req_result (id, result, resultpars, validto) values (?, ?, ?, ?)",
                            id, OK, pars, new Timestamp(chain.get(0).getNotAfter().getTime()));
                    CoreStandIn.log("store request " + id + ": OK " + pars);
                } catch (Refused e) {
                    update(db, "insert into x509_store_req_result (id, result) values (?, ?)", id, e.result);
                    CoreStandIn.log("store request " + id + ": result " + e.result + ", " + e.getMessage());
                }
                db.commit();
            }
        }
    }

    /** The certificate of the uploaded private key and its issuers, read from the encrypted upload. */
    private List<X509Certificate> read(int type, int format, byte[] key, byte[] data) throws Refused {
        if (type != TYPE_CERT) {
            throw new Refused(FAILED, "unknown request type " + type);
        }
        byte[] block;
        byte[] content;
        try {
            Cipher rsa = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding", "BC");
            rsa.init(Cipher.DECRYPT_MODE, masterKey);
            block = rsa.doFinal(key);
            if (block.length < 56 || !Arrays.equals(Arrays.copyOf(block, 8), KEY_BLOCK_HEADER)) {
                throw new Refused(DECRYPTION_FAILED, "not a key block");
            }
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(block, 8, 32, "AES"), new IvParameterSpec(block, 40, 16));
            content = aes.doFinal(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refused(DECRYPTION_FAILED, e.toString());
        }
        // the password follows the IV, ended by a zero byte; no password: the block ends at the IV
        String password = null;
        if (block.length > 56) {
            int end = 56;
            while (end < block.length && block[end] != 0) {
                end++;
            }
            password = new String(block, 56, end - 56, StandardCharsets.US_ASCII);
        }
        List<X509Certificate> certs = new ArrayList<>();
        PrivateKey privateKey;
        if (format == PEM) {
            privateKey = readPem(content, password, certs);
        } else if (format == PKCS12) {
            privateKey = readPkcs12(content, password, certs);
        } else {
            throw new Refused(INVALID_FORMAT, "unknown format " + format);
        }
        List<X509Certificate> chain = chain(privateKey, certs);
        if (chain.get(0).getNotAfter().before(new Date())) {
            throw new Refused(EXPIRED, "valid to " + chain.get(0).getNotAfter());
        }
        return chain;
    }

    private static PrivateKey readPem(byte[] content, String password, List<X509Certificate> certs) throws Refused {
        // two uploaded files are joined without a line break: start every block on a line of its own
        String text = new String(content, StandardCharsets.US_ASCII).replace("-----BEGIN ", "\n-----BEGIN ");
        JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter();
        JcaPEMKeyConverter keyConverter = new JcaPEMKeyConverter();
        PrivateKey key = null;
        try (PEMParser parser = new PEMParser(new StringReader(text))) {
            for (Object o = parser.readObject(); o != null; o = parser.readObject()) {
                if (o instanceof X509CertificateHolder holder) {
                    certs.add(certConverter.getCertificate(holder));
                } else if (o instanceof X509TrustedCertificateBlock block) {
                    certs.add(certConverter.getCertificate(block.getCertificateHolder()));
                } else if (o instanceof PEMKeyPair pair) {
                    key = keyConverter.getPrivateKey(pair.getPrivateKeyInfo());
                } else if (o instanceof PrivateKeyInfo info) {
                    key = keyConverter.getPrivateKey(info);
                } else if (o instanceof PEMEncryptedKeyPair || o instanceof PKCS8EncryptedPrivateKeyInfo) {
                    key = decrypt(o, password, keyConverter);
                }
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            throw new Refused(INVALID_FORMAT, e.toString());
        }
        return key;
    }

    private static PrivateKey decrypt(Object encrypted, String password, JcaPEMKeyConverter keyConverter) throws Refused {
        if (password == null) {
            throw new Refused(INVALID_PASSWORD, "the key is encrypted and no password was given");
        }
        try {
            if (encrypted instanceof PEMEncryptedKeyPair pair) {
                return keyConverter.getPrivateKey(pair.decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(password.toCharArray())).getPrivateKeyInfo());
            }
            return keyConverter.getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) encrypted)
                    .decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().build(password.toCharArray())));
        } catch (Exception e) {
            throw new Refused(INVALID_PASSWORD, e.toString());
        }
    }

    private static PrivateKey readPkcs12(byte[] content, String password, List<X509Certificate> certs) throws Refused {
        char[] secret = password == null ? new char[0] : password.toCharArray();
        KeyStore store;
        try {
            store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(content), secret);
        } catch (IOException e) {
            throw new Refused(e.getCause() instanceof UnrecoverableKeyException ? INVALID_PASSWORD : INVALID_FORMAT, e.toString());
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refused(INVALID_FORMAT, e.toString());
        }
        PrivateKey key = null;
        try {
            for (String alias : Collections.list(store.aliases())) {
                if (key == null && store.isKeyEntry(alias)) {
                    key = (PrivateKey) store.getKey(alias, secret);
                    for (Certificate cert : store.getCertificateChain(alias)) {
                        certs.add((X509Certificate) cert);
                    }
                } else if (store.isCertificateEntry(alias)) {
                    certs.add((X509Certificate) store.getCertificate(alias));
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refused(INVALID_PASSWORD, e.toString());
        }
        return key;
    }

    /** The certificate of the private key, then its issuers as far as the upload holds them. */
    private static List<X509Certificate> chain(PrivateKey key, List<X509Certificate> certs) throws Refused {
        if (certs.isEmpty()) {
            throw new Refused(INVALID_FORMAT, "no certificate");
        }
        X509Certificate cert = null;
        for (X509Certificate c : certs) {
            if (key != null && cert == null && holdsKey(key, c.getPublicKey())) {
                cert = c;
            }
        }
        if (cert == null) {
            throw new Refused(MISSING_PRIVATE_KEY, key == null ? "no private key" : "the private key belongs to no certificate");
        }
        List<X509Certificate> chain = new ArrayList<>(List.of(cert));
        while (!selfIssued(cert)) {
            X509Certificate issuer = null;
            for (X509Certificate c : certs) {
                if (issuer == null && !chain.contains(c) && c.getSubjectX500Principal().equals(cert.getIssuerX500Principal()) && signed(cert, c)) {
                    issuer = c;
                }
            }
            if (issuer == null) {
                break;
            }
            chain.add(issuer);
            cert = issuer;
        }
        return chain;
    }

    private static boolean holdsKey(PrivateKey key, PublicKey publicKey) {
        String algorithm = switch (key.getAlgorithm()) {
            case "RSA" -> "SHA256withRSA";
            case "EC", "ECDSA" -> "SHA256withECDSA";
            case "DSA" -> "SHA256withDSA";
            default -> key.getAlgorithm();
        };
        byte[] probe = "core stand-in".getBytes(StandardCharsets.US_ASCII);
        try {
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(key);
            signer.update(probe);
            byte[] signature = signer.sign();
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            verifier.update(probe);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static boolean selfIssued(X509Certificate cert) {
        return cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal());
    }

    private static boolean signed(X509Certificate cert, X509Certificate issuer) {
        try {
            cert.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Stores the chain from its top down to the certificate of the key; returns the result parameters. */
    private static String save(Connection db, List<X509Certificate> chain) throws SQLException {
        Integer issuerId = null;
        Integer keyId = null;
        for (int i = chain.size() - 1; i >= 0; i--) {
            X509Certificate cert = chain.get(i);
            Timestamp validTo = new Timestamp(cert.getNotAfter().getTime());
            Integer id = i == 0 ? null : queryInt(db, "select min(id) from x509_certs where descr = ? and validto = ?", name(cert), validTo);
            if (id == null) {
                keyId = queryInt(db, "insert into x509_public_keys (data) values (?) returning id", (Object) cert.getPublicKey().getEncoded());
                id = queryInt(db, "insert into x509_certs (flags, descr, validto, issuerid) values (0, ?, ?, ?) returning id",
                        name(cert), validTo, issuerId);
                if (issuerId == null && selfIssued(cert)) {
                    update(db, "update x509_certs set issuerid = id where id = ?", id);
                }
            }
            issuerId = id;
        }
        return "{\"CertId\":" + issuerId + ",\"KeyId\":" + keyId + "}";
    }

    /** The subject's common name, else the whole subject. */
    private static String name(X509Certificate cert) {
        RDN[] cn = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN);
        return cn.length > 0 ? IETFUtils.valueToString(cn[0].getFirst().getValue()) : cert.getSubjectX500Principal().getName();
    }
}
