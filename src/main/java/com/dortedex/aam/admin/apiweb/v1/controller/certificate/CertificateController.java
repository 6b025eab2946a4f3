/*
 * Serves certificate upload, delete and read-active requests under /webapi/v1/certificates by
 * delegating to CertificateService. An upload checks that one or two files arrived and joins their
 * bytes. It then submits them, waits for processing, validates the result, remembers the currently
 * active certificate, switches the proxy to the new one, and finally starts a background thread
 * that deletes the old certificate after a short delay.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.certificate;

import com.dortedex.aam.admin.service.CertStoreResultJson;
import com.dortedex.aam.admin.service.CertificateService;

import cz.nn.admin.certificates.json.CertificateJson;
import cz.nn.admin.certificates.model.sub.X509StoreReq;
import cz.nn.admin.certificates.model.sub.X509StoreReqResult;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;

import java.io.ByteArrayOutputStream;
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

import lombok.SneakyThrows;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

/**
 * REST endpoints to upload, delete and read the active certificate.
 */
// Not a bean: the active twin is cz.nn.admin.certificates.controller.CertificateController.
@RequestMapping("/webapi/v1/certificates")
public class CertificateController
{
  private static final Logger log = LoggerFactory.getLogger(CertificateController.class);

  @Autowired
  private CertificateService certificateService;

  /**
   * The old active certificate must be read before setCertToProxy so it still refers to the
   * previous certificate. The finalizer starts only after the switch, and the request returns 204
   * without waiting for the deletion.
   */
  @PostMapping({"upload"})
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void uploadCertificate(@RequestParam("files") MultipartFile[] file, @RequestParam(value="password", required=false) String password)
    throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, CertificateException, NoSuchAlgorithmException, BadPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidCipherTextException, NoSuchProviderException, InterruptedException
  {
    validateFiles(file); 
    X509StoreReq x509StoreReq = this.certificateService.uploadCertificateTransaction(joinFiles(file), password);
    X509StoreReqResult x509StoreReqResult = this.certificateService.waitForCertToProcess(x509StoreReq);
    CertStoreResultJson certStoreResultJson = this.certificateService.validateCertResult(x509StoreReqResult);
    CertificateJson oldCertificate = this.certificateService.getActiveCertificate();
    CertificateFinalizer finalizer = new CertificateFinalizer(oldCertificate);
    this.certificateService.setCertToProxy(certStoreResultJson);
    finalizer.start();
  }

  private class CertificateFinalizer extends Thread {
    private final CertificateJson oldCertificate;

    private CertificateFinalizer(CertificateJson oldCertificate) { this.oldCertificate = oldCertificate; }

    @Override
    @SneakyThrows
    public void run()
    {
      Thread.sleep(300L);
      CertificateController.this.certificateService.deleteCertificate(Integer.parseInt(this.oldCertificate.getId()));
    }
  }

  /**
   * One file is returned as is; two files are concatenated in the order received, so a 1200-byte
   * certificate followed by a 1700-byte key gives 2900 bytes. It relies on validateFiles having
   * already limited the count to one or two, since only the first two entries are read.
   */
  private byte[] joinFiles(MultipartFile[] file) throws IOException
  {
    if (file.length == 1) {
      return file[0].getBytes();
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    outputStream.write(file[0].getBytes());
    outputStream.write(file[1].getBytes());
    return outputStream.toByteArray();
  }

  /**
   * Zero files or more than two are rejected with 422 before any bytes are read.
   */
  private void validateFiles(MultipartFile[] file)
  {
    if ((file.length < 1) || (file.length > 2))
      throw new AxisErrorException(
        new AxisErrorResponse("Upload certificate allows only to upload one file with certificate with key or 2 files certificate and key.", HttpStatus.UNPROCESSABLE_ENTITY));
  }

  /**
   * The id is bound from the path as an Integer and passed straight to
   * deleteCertificateAndClearProxy.
   */
  @DeleteMapping({"{certificateId}"})
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteCertificate(@PathVariable Integer certificateId)
    throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, CertificateException, NoSuchAlgorithmException, BadPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidCipherTextException, NoSuchProviderException
  {
    this.certificateService.deleteCertificateAndClearProxy(certificateId);
  }

  @GetMapping({"active"})
  public CertificateJson getActiveCertificate() {
    return this.certificateService.getActiveCertificate();
  }
}
