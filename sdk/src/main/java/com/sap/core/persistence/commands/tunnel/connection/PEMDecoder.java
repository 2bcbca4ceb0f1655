package com.sap.core.persistence.commands.tunnel.connection;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Decodes PEM formatted data to extract the private key and the certificate
 * 
 */
class PEMDecoder {
  /** the logger */
  private static final Logger log = Logger.getLogger(PEMDecoder.class);

  private final String pemData;

  /**
   * Creates the decoder for PEM formatted data in String form.
   * 
   * @param pemData the pem data
   */
  PEMDecoder(final String pemData) {
    // null is treated like empty text, so both getters then return null.
    this.pemData = pemData == null ? "" : pemData;
  }

  /**
   * Extracts the private key from the PEM formatted data provided. If no private key is found {@code null} is returned
   * instead.
   * 
   * @return the private key
   * @throws NoSuchAlgorithmException if the RSA algorithm is not available
   * @throws InvalidKeySpecException if the private key could not be parsed properly
   */
  public PrivateKey getPrivateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
    // The content of the block with this label is handed to the RSA key factory as a PKCS#8 key
    // spec; a PKCS#1 body, which the factory refuses, is then wrapped into a PKCS#8 structure.
    byte[] bytes = getBytes(pemData, "RSA PRIVATE KEY");

    if (bytes != null) {
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");

      try {
        return keyFactory.generatePrivate(keySpec);
      } catch (InvalidKeySpecException ex) {
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(toPkcs8(bytes)));
      }
    }

    return null;
  }

  /**
   * Extracts the X509 certificate from the PEM formatted data provided. If no certificate is found {@code null} is
   * returned instead.
   * 
   * @return the X509 certificate
   * @throws CertificateException if an error occurs when parsing the PEM data
   */
  public X509Certificate getCertificate() throws CertificateException {
    byte[] bytes = getBytes(pemData, "CERTIFICATE");

    if (bytes != null) {
      final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
      return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(bytes));
    }

    return null;
  }

  /**
   * Wraps a PKCS#1 RSA private key into a PKCS#8 PrivateKeyInfo structure.
   */
  private static byte[] toPkcs8(final byte[] pkcs1) {
    final byte[] algorithm = { 0x02, 0x01, 0x00, 0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
        (byte) 0xF7, 0x0D, 0x01, 0x01, 0x01, 0x05, 0x00 };
    final byte[] octetString = derEncode((byte) 0x04, pkcs1);
    final byte[] body = new byte[algorithm.length + octetString.length];
    System.arraycopy(algorithm, 0, body, 0, algorithm.length);
    System.arraycopy(octetString, 0, body, algorithm.length, octetString.length);
    return derEncode((byte) 0x30, body);
  }

  /**
   * Encodes a DER element with the given tag and value.
   */
  private static byte[] derEncode(final byte tag, final byte[] value) {
    final int length = value.length;
    int lengthBytes = 0;
    for (int l = length; l > 0; l >>>= 8) {
      lengthBytes++;
    }
    final byte[] result;
    if (length < 0x80) {
      result = new byte[2 + length];
      result[1] = (byte) length;
    } else {
      result = new byte[2 + lengthBytes + length];
      result[1] = (byte) (0x80 | lengthBytes);
      for (int i = 0; i < lengthBytes; i++) {
        result[2 + i] = (byte) (length >>> (8 * (lengthBytes - 1 - i)));
      }
    }
    result[0] = tag;
    System.arraycopy(value, 0, result, result.length - length, length);
    return result;
  }

  /**
   * Parses the PEM formatted data and returns the bytes parsed between the type marker.
   * 
   * @param pemFormat the PEM formatted source data
   * @param type the type to extract
   * @return the bytes
   */
  private byte[] getBytes(final String pemFormat, final String type) {
    final String beginHeader = "-----BEGIN " + type + "-----";

    final String endHeader = "-----END " + type + "-----";

    final BufferedReader br = new BufferedReader(new StringReader(pemFormat));

    // Only the first block of the requested type is decoded. Lines are trimmed, and the markers
    // must match exactly after trimming. Text outside the markers is ignored.
    boolean inContent = false;
    final StringBuilder content = new StringBuilder();
    try {
      String line;

      while ((line = br.readLine()) != null) {
        line = line.trim();

        if (inContent) {
          if (endHeader.equals(line)) {
            // The body lines are joined without separators and then Base64-decoded.
            return Base64.decodeBase64(content.toString().getBytes("ASCII"));
          } else {
            content.append(line);
          }
        } else {
          if (beginHeader.equals(line)) {
            inContent = true;
          }
        }
      }

      // Reached when the begin marker or the matching end marker is missing.
      return null;
    } catch (IOException ex) {
      // Reading from a StringReader is treated as missing data here, and the error is logged at
      // debug level only.
      log.debug("Memory operation caused an IOException", ex);
      return null;
    } finally {
      IOUtils.closeQuietly(br);
    }
  }
}
