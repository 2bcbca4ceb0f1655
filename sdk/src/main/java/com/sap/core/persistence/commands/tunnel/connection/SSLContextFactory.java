package com.sap.core.persistence.commands.tunnel.connection;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Prepares the SSL context for a key-manager configuration from the certificate / private key data provided.
 * 
 */
class SSLContextFactory {

  /** the password for the KeyStore */
  private static final char[] KEYSTORE_PASS = UUID.randomUUID().toString().toCharArray();

  private SSLContext clientContext;

  private PrivateKey privateKey;

  private X509Certificate certificate;

  /**
   * Creates an SSLContext factory by giving the SSLContextFactory all data to construct the SSL context later on
   * 
   * @param certificateAndKeyFileContent the PEM formatted certificate and private key
   * @throws IOException if the credentials are invalid
   */
  public SSLContextFactory(final String certificateAndKeyFileContent) throws IOException {
    // Decoding happens here so that malformed PEM fails at construction. A missing key or
    // certificate only leaves the field null.
    final PEMDecoder decoder = new PEMDecoder(certificateAndKeyFileContent);

    try {
      privateKey = decoder.getPrivateKey();
      certificate = decoder.getCertificate();
    } catch (NoSuchAlgorithmException e) {
      throw new IOException("Failed to set up SSLContextFactory", e);
    } catch (InvalidKeySpecException e) {
      throw new IOException("Failed to set up SSLContextFactory", e);
    } catch (CertificateException e) {
      throw new IOException("Failed to set up SSLContextFactory", e);
    }
  }

  /**
   * Creates the client context, uses the decoded private key and certificate to setup the key managers.
   * 
   * @return the SSL context for TLS (client-side)
   * @throws GeneralSecurityException if the required key store or key manager algorithms are not available
   */
  public synchronized SSLContext getContext() throws GeneralSecurityException {
    // Built once on first use and cached. Synchronized so that concurrent callers share one
    // context.
    if (clientContext == null) {
      initializeClientContext();
    }

    return clientContext;
  }

  /**
   * Initializes the client context
   * 
   * @throws GeneralSecurityException if the required key store or key manager algorithms are not available
   */
  private void initializeClientContext() throws GeneralSecurityException {
    final KeyStore ks = KeyStore.getInstance("JKS");
    try {
      // Loading from a null stream creates an empty in-memory key store.
      ks.load(null, KEYSTORE_PASS);
    } catch (IOException e) {
      // is thrown if the IOException is thrown by the InputStream
      // and therefore should be impossible
      throw new GeneralSecurityException("Failed to set up key store", e);
    }

    // The entry password must be the same one given to kmf.init below. KEYSTORE_PASS is random per
    // JVM and never stored.
    ks.setKeyEntry("vm_cert", privateKey, KEYSTORE_PASS, new Certificate[] {
      certificate });

    final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, KEYSTORE_PASS);

    clientContext = SSLContext.getInstance("TLS");
    // Null trust managers and a null random source select the platform defaults.
    clientContext.init(kmf.getKeyManagers(), null, null);
  }
}
