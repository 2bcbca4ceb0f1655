/*
 * Parses PEM text into X.509 certificates and checks them against the current time. The
 * parseCertificates overloads take the text from a certificate DTO or a CA bundle DTO, route it
 * through parseCerts, and turn a parse failure into an InvalidCertificateException with a readable
 * message. checkCertificatesValidity stops at the first certificate outside its validity window,
 * while getExpiredCertificates collects every such certificate instead. Filtering by serial number
 * and reading the common name from a distinguished-name string complete the helpers; the class
 * keeps no state besides its logger.
 */
package com.sap.core.certificate.manager.commons.util;

import com.sap.core.certificate.manager.commons.exception.InvalidCertificateException;
import com.sap.core.certificate.manager.commons.model.CACertificatesDTO;
import com.sap.core.certificate.manager.commons.model.CertificateDTO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class X509CertificatesUtil {
  
  private static final Logger LOGGER = Logger.getLogger(X509CertificatesUtil.class);

  public List<X509Certificate> getExpiredCertificates(String certPEM)
      throws UnsupportedEncodingException, CertificateException {
    List<X509Certificate> certs = parseCerts(certPEM);
    return getExpiredCertificates(certs);
  }

  public List<X509Certificate> parseCertificates(CertificateDTO certificate) {
    try {
      return this.parseCerts(certificate.getPublicKey());
    } catch (CertificateException e) {
      throw new InvalidCertificateException(String.format(
          "Certificate [%s] in subaccount [%s] is not parsable!", certificate.getName(),
          certificate.getAccount()));
    }
  }

  public List<X509Certificate> parseCertificates(CACertificatesDTO certificate) {
    try {
      return this.parseCerts(certificate.getContent());
    } catch (CertificateException e) {
      throw new InvalidCertificateException("'content' does not contain valid certificate(s)!");
    }
  }

  public List<X509Certificate> parseCerts(String certPEM) throws CertificateException {

    try {
      // generateCertificates reads every certificate in the stream, so one string may hold a whole
      // chain. The UnsupportedEncodingException that getBytes declares is rethrown as
      // CertificateException so callers handle one checked type; UTF-8 is a standard charset on
      // every JVM.
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      return (List<X509Certificate>) cf.generateCertificates(new ByteArrayInputStream(certPEM.getBytes("UTF-8")));
    } catch (UnsupportedEncodingException e) {
      throw new CertificateException(e);
    }
  }

  public void checkCertificatesValidity(List<X509Certificate> certificates) {
    for (X509Certificate x509Certificate : certificates) {
      checkCertificateValidity(x509Certificate);
    }
  }

  private void checkCertificateValidity(X509Certificate certificate) {
    try {
      // checkValidity compares against the current time and throws subclasses of
      // CertificateException for both expired and not-yet-valid certificates, so both cases end up
      // in this handler.
      certificate.checkValidity();
    } catch (CertificateException e) {
      LOGGER.error("Certificate validation error for certificate with subject " +
          certificate.getSubjectDN().getName(), e);
      throw new InvalidCertificateException(String.format(
          "Certificate with subject [%s] is not valid!", certificate.getSubjectDN().getName()));
    }
  }

  public List<X509Certificate> getExpiredCertificates(List<X509Certificate> certs) {
    List<X509Certificate> expired = new ArrayList<X509Certificate>();

    for (X509Certificate x509Certificate : certs) {
      try {
        // Any certificate not valid at this moment is added, so not-yet-valid ones are returned
        // along with expired ones, in input order.
        x509Certificate.checkValidity();
      } catch (CertificateException e) {
        LOGGER.error("Certificate validation error for certificate with subject " +
            x509Certificate.getSubjectDN().getName(), e);
        expired.add(x509Certificate);
      }
    }
    return expired;
  }

  /***
   * Selects the certificates whose serial numbers are in the given list.
   *
   * @param clientCertBundleName Bundle name
   * @param certs certificates to search
   * @param serialNumbers   serial Numbers
   * @return the matching certificates
   */
  public List<X509Certificate> getCertificatesBySerialNumbers(String clientCertBundleName, List<X509Certificate> certs, List<String> serialNumbers) {
    List<String> foundSerialNumbers = new ArrayList<String>();
    List<X509Certificate> result = new ArrayList<X509Certificate>();

    for (X509Certificate x509Certificate : certs) {
      // String.valueOf on the BigInteger serial gives its decimal form, so the list must hold
      // decimal strings: serial 0x1F matches "31", not "1F".
      String serialNumber = String.valueOf(x509Certificate.getSerialNumber());
      if (serialNumbers.contains(serialNumber)) {
        result.add(x509Certificate);
        foundSerialNumbers.add(serialNumber);
      }
    }
    return result;
  }


  public String getCertificateCommonName(String name) {
    ByteArrayInputStream is = null;

    // Puts one attribute per line so that Properties can parse the DN. For example,
    // "CN=host.example, O=Org, C=DE" becomes three lines, and getProperty("CN") then yields
    // "host.example". Only a comma followed by a space separates attributes.
    try {
      is = new ByteArrayInputStream(name.replace(", ", "\n").getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new InvalidCertificateException(e.getMessage());
    }

    Properties dnAttributes = new Properties();

    try {
      dnAttributes.load(is);
    } catch (IOException e) {
      throw new InvalidCertificateException(String.format("Invalid DN format: [%s] ", name));
    }

    // If the DN has no CN, this returns null. If CN is repeated, the value from the last line
    // wins.
    return dnAttributes.getProperty("CN");
  }

}
