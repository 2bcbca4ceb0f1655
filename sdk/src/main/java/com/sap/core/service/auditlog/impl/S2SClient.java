package com.sap.core.service.auditlog.impl;

import com.sap.core.service.auditlog.http.HttpRequest;
import com.sap.core.service.auditlog.http.HttpResponse;
import com.sap.jpaas.service.securestore.local.keystore.LocalKeystoreService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class takes care of sending HTTPS requests 
 * to the service and receiving responses.
 */
public class S2SClient {

  /**
   * The private key entry under this alias is copied into the in-memory client keystore and
   * presented as the TLS client certificate.
   */
  private final static String VM_CERT_ALIAS = "vm_cert";
  private static final Integer CONNECTION_TIMEOUT_VALUE = 30000;
  private static final Integer CONNECTION_SOCKET_TIMEOUT_VALUE = 20000;
  private static Logger log = LoggerFactory.getLogger(S2SClient.class);
  private static KeyStore clientKeystore = null;
  private static char[] passwd = { 'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r'};
  /**
   * Decided once per class load. The presence of "osgi.install.area" switches the keystore lookup
   * from ServiceLoader to the OSGi provider.
   */
  private static boolean isOSGi = false;
  static {
    if (System.getProperty("osgi.install.area") != null) {
      isOSGi = true;
    }
  }
  /**
   * Base URI of the service.
   */
  private String serviceUri = null;
  /**
   * Stays null until the first send when the lazy constructor is used; after that every send
   * replaces it with a freshly opened connection.
   */
  private HttpsURLConnection connection;
  private String proxyHost;
  private int proxyport;
  
  /**
   * Constructor takes an already prepared connection.
   * Use this constructor for sending messages to fixed host uri.
   *@param connection
   */
  public S2SClient(HttpsURLConnection connection) {
    this.connection = connection;
  }

  /**
   * Persists needed information for later connection set up. 
   * However, the connection shall only be set up later.
   * 
   * @param serviceUri
   * @param proxyHost
   * @param proxyport
   * @throws URISyntaxException
   * @throws GeneralSecurityException
   * @throws IOException
   */
  public S2SClient(String serviceUri, String proxyHost, int proxyport)
      throws URISyntaxException, GeneralSecurityException, IOException {
    this.serviceUri = serviceUri;
    this.proxyHost = proxyHost;
    this.proxyport = proxyport;
  }

  /**
   * Opens an HTTPS connection to the log endpoint of the service, optionally through an HTTP proxy.
   * 
   * @param serviceUri
   * @param proxyHost
   * @param proxyport
   * @return the configured connection.
   * @throws GeneralSecurityException
   * @throws IOException
   */
  private HttpsURLConnection prepareConnection(String serviceUri, String proxyHost, int proxyport)
      throws GeneralSecurityException, IOException {
    HttpsURLConnection connection = null;

    SSLContext sslCtx = createAndInitializeSslContext();
    SSLSocketFactory socketFactory = sslCtx.getSocketFactory();
    URL url = new URL(serviceUri+"/api/v2/log");
    // A null proxy host or a port of zero or less means a direct connection, so a port of 0
    // silently disables the proxy.
    if (proxyHost == null || proxyport <= 0) {
      connection = (HttpsURLConnection) url.openConnection();
    } else {
      InetSocketAddress address = new InetSocketAddress(proxyHost, proxyport);
      Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
      connection = (HttpsURLConnection) url.openConnection(proxy);
    }
    // Required so that getOutputStream() can be called in sendRequestBody.
    connection.setDoOutput(true);
    connection.setSSLSocketFactory(socketFactory);
    // Both timeouts are in milliseconds: 20 s waiting for data and 30 s to establish the
    // connection.
    connection.setReadTimeout(CONNECTION_SOCKET_TIMEOUT_VALUE);
    connection.setConnectTimeout(CONNECTION_TIMEOUT_VALUE);
    return connection;

  }

  /**
   * Creates a new SSLContext with the client keystore as authentication
   * entity and a new CommunicationTrustManager as trust manager.
   * 
   * @return the SSLContext.
   * @throws GeneralSecurityException
   * @throws IOException
   */
  private static SSLContext createAndInitializeSslContext() throws GeneralSecurityException, IOException {
    // The keystore is built on the first call and kept for the life of the class, so the VM
    // certificate is read from the secure store only once.
    if (clientKeystore == null) {
      KeyStore.Entry vmcertEntry = getVmCertificate();
      clientKeystore = createKeystoreWithClientCertificate(vmcertEntry, passwd);
    }
    SSLContext ctx = null;
    try {
      ctx = SSLContext.getInstance("TLS");
    } 
    catch (NoSuchAlgorithmException nsae) {
      if (log.isInfoEnabled()) log.info("Error during initialization of SSLContext:" + nsae.getMessage());
    }
    if (ctx==null) {
      // Reached only when the "TLS" algorithm is unavailable; the cause was already logged at info
      // level.
      throw new IllegalStateException("Supported versions are : TLSv1.2, TLSv1.1, TLSv1");
    }
    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    // The keystore and its entry use the same password, which the key manager needs to recover the
    // private key.
    keyManagerFactory.init(clientKeystore, passwd);
    TrustManager easyTrustManager = new CommunicationTrustManager();
    ctx.init(keyManagerFactory.getKeyManagers(), new TrustManager[] {easyTrustManager}, null);
    return ctx;
  }

  private static KeyStore createKeystoreWithClientCertificate(KeyStore.Entry vmcertEntry, char[] passwd)
      throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
    KeyStore newKeystore = KeyStore.getInstance("JKS");
    // Loading with a null stream creates an empty keystore that entries can then be added to.
    newKeystore.load(null, passwd);
    newKeystore.setEntry("clientCert", vmcertEntry, new KeyStore.PasswordProtection(passwd));
    return newKeystore;
  }
  
  private static KeyStore.Entry getVmCertificate() throws GeneralSecurityException, IOException {
    LocalKeystoreService ksService = null;
    if (isOSGi) {
      ksService = OSGiLocalKeystoreServiceProvider.getLocalKeystoreService();
    } else {
      // With several providers on the classpath, the first one the iterator returns is used.
      ServiceLoader<LocalKeystoreService> keystoreServiceLoader = ServiceLoader.load(LocalKeystoreService.class);
      Iterator<LocalKeystoreService> iterator = keystoreServiceLoader.iterator();
      if (!iterator.hasNext()) {
        log.error("Could not obtain secure store service.Cannot load CA public key.");
        throw new IllegalStateException("Secure store service is not available.Cannot load CA public key.");
      }
      ksService = iterator.next();
    }
    return ksService.getEntry(VM_CERT_ALIAS);
  }
  
  /**
   * Sends the message.
   * 
   * @param request to be sent.
   * @return response code and incoming stream coming from the server. 
   * @throws IOException
   * @throws URISyntaxException
   */
  public <T> HttpResponse send(HttpRequest request) throws IOException, URISyntaxException,GeneralSecurityException {
    if(connection==null || serviceUri!=null) {
      connection = prepareConnection(serviceUri, proxyHost, proxyport);
    }
    if (log.isDebugEnabled())
      log.debug("serviceUri= " + serviceUri +"\n");
    
    // Headers must be set before the body is written, because opening the output stream sends the
    // request line and headers.
    for (Map.Entry<String,String> header : request.getHeaders().entrySet()) {
      connection.setRequestProperty(header.getKey(), header.getValue());
    }
    
    sendRequestBody(request, connection);

    // getResponseCode() blocks until the server replies. For error status codes getInputStream()
    // throws an IOException instead of returning the body, so the error stream is read then.
    int responseCode = connection.getResponseCode();
    return new HttpResponse(responseCode,
        responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream());
  }

  /**
   * Sends data(body) of the request to the server.
   * @param request
   * @param connection
   * @throws IOException
   */
  private void sendRequestBody(HttpRequest request, HttpsURLConnection connection) throws IOException {
    // Closing the stream finishes the body; the response is read only after that.
    try(DataOutputStream b = new DataOutputStream(connection.getOutputStream());) {
        b.write(request.getRequestBody());
    }
  }

  /**
   * Frees connection resource.
   */
  public void shutdown() {
    if(connection!=null)
      connection.disconnect();
    
  }
}
