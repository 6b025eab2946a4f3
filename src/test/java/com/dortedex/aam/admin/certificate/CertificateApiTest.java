/*
 * Runs the certificate upload API end to end with keys generated at run time. A self-signed CA is
 * built once per class, and leaf certificates signed by it are packed as one combined PEM, as
 * separate PEM certificate and encrypted PKCS#8 key files, or as PKCS#12. CoreStandIn runs on the
 * same database for the whole class and processes the uploads. A per-instance name prefix keeps
 * rows from other runs out of the assertions, and results are checked both through the JSON API
 * and in x509_certs and net_web_proxy.
 */
package com.dortedex.aam.admin.certificate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortedex.aam.admin.ApiTest;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

import stubs.CoreStandIn;

/**
 * Self-made certificates are uploaded as PEM (one file, two files) and PKCS#12, processed by
 * the system core stand-in, listed, shown as active and deleted, with a bearer token.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CertificateApiTest extends ApiTest {

    /**
     * Opened in startCore and closed in stopCore; the PER_CLASS lifecycle lets these non-static
     * methods share it.
     */
    private CoreStandIn core;
    /**
     * A nanoTime-based prefix for CNs and descr values, so queries like prefix% only see this
     * instance's rows.
     */
    private final String prefix = "c" + System.nanoTime() + "-";
    private KeyPair caKeys;
    private X509Certificate ca;

    @BeforeAll
    void startCore(@Value("${spring.datasource.jdbc-url}") String url, @Value("${spring.datasource.username}") String user,
                   @Value("${spring.datasource.password}") String password) throws Exception {
        core = CoreStandIn.start(url, user, password);
        caKeys = keys();
        // The CA is self-signed: a null issuer and its own keys, valid for 365 days.
        ca = cert(prefix + "ca", caKeys, null, caKeys, 365);
    }

    @AfterAll
    void stopCore() throws Exception {
        core.close();
    }

    /**
     * Puts every file into the multipart request, adds the password parameter only when one is
     * given, and sends the request with the bearer token.
     */
    private ResultActions upload(String password, MockMultipartFile... files) throws Exception {
        MockMultipartHttpServletRequestBuilder request = multipart("/webapi/v1/certificates/upload");
        for (MockMultipartFile file : files) {
            request.file(file);
        }
        return call(password == null ? request : request.param("password", password));
    }

    /**
     * Every part uses the field name files, so several files travel as one list; the file name
     * carries the extension.
     */
    private static MockMultipartFile file(String name, byte[] content) {
        return new MockMultipartFile("files", name, "application/octet-stream", content);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call makes a new RSA pair, so no two certificates here share a key.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A certificate for subject keys, signed by the issuer (itself when issuer is null). */
    private X509Certificate cert(String cn, KeyPair subject, X509Certificate issuer, KeyPair issuerKeys, int days) throws Exception {
        // One timestamp serves as both the serial number and the validity anchor.
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=" + cn + ",O=Test");
        // A signed certificate copies its issuer name from the issuer's encoded subject, so the
        // two match byte for byte.
        X500Name issuerName = issuer == null ? name : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
        // Validity starts one day before now and ends days × 86,400,000 ms after it; for 30 days
        // that is 2,592,000,000 ms, which the listing shows as today plus 30. The long literal
        // keeps the product from overflowing int.
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(now),
                new Date(now - 86_400_000L), new Date(now + days * 86_400_000L), name, subject.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
    }

    /**
     * Writes each object as its own PEM block, in the order given; closing the writer flushes it
     * before the text is read.
     */
    private static byte[] pem(Object... objects) throws Exception {
        StringWriter text = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(text)) {
            for (Object o : objects) {
                writer.writeObject(o);
            }
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] pkcs12(KeyPair keys, X509Certificate cert, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty keystore, which must happen before entries can be
        // set.
        store.load(null, null);
        // The chain lists the leaf and then the CA, and the key and the store use one password, so
        // the single upload password opens both.
        store.setKeyEntry("web", keys.getPrivate(), password.toCharArray(), new X509Certificate[] {cert, ca});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    /**
     * Requires a 200 reply that names the certificate as ACTIVE and returns its id; asInt gives 0
     * if id is missing.
     */
    private int uploaded(ResultActions result, String name) throws Exception {
        String body = result.andExpect(status().isOk()).andExpect(jsonPath("$.name").value(name))
                .andExpect(jsonPath("$.status").value("ACTIVE")).andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).path("id").asInt();
    }

    private Integer certId(String name) {
        // Gives null instead of throwing when no row has this descr, so tests can check that a row
        // is gone.
        return jdbcTemplate.query("select id from x509_certs where descr = ?", rs -> rs.next() ? rs.getInt(1) : null, name);
    }

    @Test
    void pemAndPkcs12UploadsAreListedShownActiveAndDeleted() throws Exception {
        KeyPair a = keys();
        KeyPair b = keys();
        KeyPair c = keys();
        X509Certificate certB = cert(prefix + "b", b, ca, caKeys, 30);
        // First form: a single PEM file holding the leaf, the CA and an unencrypted key, sent with
        // no password.
        int idA = uploaded(upload(null, file("a.pem", pem(cert(prefix + "a", a, ca, caKeys, 30), ca, a.getPrivate()))), prefix + "a");
        // b's key is encrypted as PKCS#8 with AES-256-CBC, so the second upload must send the
        // password parameter.
        byte[] encryptedKey = pem(new JcaPKCS8Generator(b.getPrivate(), new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC)
                .setPassword("key-pw".toCharArray()).build()));
        int idB = uploaded(upload("key-pw", file("b.crt", pem(certB, ca)), file("b.key", encryptedKey)), prefix + "b");
        int idC = uploaded(upload("p12-pw", file("c.p12", pkcs12(c, cert(prefix + "c", c, ca, caKeys, 30), "p12-pw"))), prefix + "c");

        // the three share the one stored issuer, which is its own issuer
        Integer caId = certId(prefix + "ca");
        // Putting caId in the list together with containsOnly(caId) shows that the CA row was
        // stored only once, reused for all three uploads, and refers to itself.
        assertThat(jdbcTemplate.queryForList("select issuerid from x509_certs where id in (?, ?, ?, ?)", Integer.class, idA, idB, idC, caId))
                .containsOnly(caId);
        call(get("/webapi/v1/certificates")).andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.name == '" + prefix + "b')].validTo").value(LocalDate.now().plusDays(30).toString()))
                .andExpect(jsonPath("$[*].name", hasItems(prefix + "a", prefix + "b", prefix + "c")))
                .andExpect(jsonPath("$[?(@.name == '" + prefix + "ca')]", hasSize(1)));

        // Makes b the certificate of proxy row 1 through SQL, so the active endpoint has a
        // certificate to return.
        jdbcTemplate.update("update net_web_proxy set tlscertid = ? where id = 1", idB);
        call(get("/webapi/v1/certificates/active")).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(String.valueOf(idB)));

        // Deleting the active certificate must clear the proxy's reference; after that, active
        // answers 200 with an empty body.
        call(delete("/webapi/v1/certificates/" + idB)).andExpect(status().isNoContent());
        assertThat(jdbcTemplate.queryForObject("select tlscertid from net_web_proxy where id = 1", Integer.class)).isNull();
        call(get("/webapi/v1/certificates/active")).andExpect(status().isOk()).andExpect(content().string(""));
        // a is deleted while c still uses the CA, so the CA stays listed.
        call(delete("/webapi/v1/certificates/" + idA)).andExpect(status().isNoContent());
        call(get("/webapi/v1/certificates")).andExpect(jsonPath("$[*].name", not(hasItem(prefix + "a"))))
                .andExpect(jsonPath("$[*].name", hasItem(prefix + "ca")));
        // the last certificate of an issuer takes the issuer with it
        call(delete("/webapi/v1/certificates/" + idC)).andExpect(status().isNoContent());
        assertThat(certId(prefix + "ca")).isNull();
    }

    @Test
    void contentTheCoreCannotReadIsRefusedWithItsResult() throws Exception {
        // Unreadable text is refused with 422, and the core's state appears both in the message
        // and as the STATE parameter.
        upload(null, file("notes.pem", "not a certificate".getBytes(StandardCharsets.US_ASCII)))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.message").value("Returned certificate status INVALID_FORMAT"))
                .andExpect(jsonPath("$.error.parameters.STATE").value("INVALID_FORMAT"));
        KeyPair d = keys();
        // A PKCS#12 locked with one password and uploaded with another is refused as
        // INVALID_PASSWORD.
        upload("wrong", file("d.pfx", pkcs12(d, cert(prefix + "d", d, ca, caKeys, 30), "right")))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.parameters.STATE").value("INVALID_PASSWORD"));
        // Neither refusal may leave a row under this instance's prefix.
        assertThat(jdbcTemplate.queryForObject("select count(*) from x509_certs where descr like ?", Integer.class, prefix + "%")).isZero();
    }

    @Test
    void certificateValidToTodayIsActiveAndBeforeIsExpired() throws Exception {
        // Rows are inserted directly, skipping the upload; a certificate whose validto is today
        // still counts as ACTIVE, while one that ended yesterday is EXPIRED.
        jdbcTemplate.update("insert into x509_certs (flags, descr, validto) values (0, ?, current_date), (0, ?, current_date - 1)",
                prefix + "today", prefix + "yesterday");
        call(get("/webapi/v1/certificates")).andExpect(jsonPath("$[?(@.name == '" + prefix + "today')].status").value("ACTIVE"))
                .andExpect(jsonPath("$[?(@.name == '" + prefix + "yesterday')].status").value("EXPIRED"));
    }
}
