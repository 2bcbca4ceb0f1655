/*
 * Builds Apache HttpClient instances that connect over TLS and can present a client certificate
 * from a PKCS12 keystore. createSSLHttpClient loads key managers through initKeyManagers and
 * passes them to wrapClient. The key managers are cached in a static field and reloaded only on
 * request. wrapClient registers an https scheme on a fresh default client and builds a thread-safe
 * client whose route planner asks the JVM default ProxySelector for a proxy. When a proxy is
 * chosen, proxy credentials are read from system properties and stored on that client. Checked
 * crypto and keystore errors are logged and rethrown as HttpClientFactoryException.
 */
package com.sap.core.admin.server.password.cmd.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

/**
 * Small factory to create Http SSL client instances.
 */
public class HttpClientFactory {
    public static String proxyHost = null;
    public static int proxyPort = -1;

    private static final Logger logger = Logger.getLogger(HttpClientFactory.class.getName());

    /**
     * Set by every wrapClient call, so it refers to the most recently built client; each route
     * planner uses its own client instead.
     */
    private static HttpClient client = null;
    /**
     * Key managers from the last keystore loaded, shared by all callers. Once set, a later call
     * with reload false reuses them even if it passes a different keystore stream.
     */
    private static KeyManager[] manager = null;

    /**
     * wrap HTTP client to enable SSL
     * 
     * @param baseClient
     *            http client
     * @param keyManagers
     *            key managers for the client certificate, may be <code>null</code>
     * @return SSL enabled http client
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    private static HttpClient wrapClient(final HttpClient baseClient, final KeyManager[] keyManagers) throws NoSuchAlgorithmException, KeyManagementException {
        // A null base client gives a null result rather than an exception.
        if (baseClient == null) {
            return null;
        }
        // Null key managers mean no client certificate is offered during the handshake. A null
        // SecureRandom lets the provider choose its default.
        SSLContext ctx = SSLContext.getInstance("TLS");
        // the default trust managers validate the server certificate chain
        ctx.init(keyManagers, null, null);
        SSLSocketFactory ssf = new SSLSocketFactory(ctx);
        // The browser-compatible verifier checks that the server certificate names the requested
        // host, accepting wildcard certificates the way browsers do.
        ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        ClientConnectionManager ccm = baseClient.getConnectionManager();
        SchemeRegistry sr = ccm.getSchemeRegistry();
        // The https scheme is registered on the base client's registry. The same registry then
        // backs both the new connection manager and the route planner, so both resolve https URLs
        // without an explicit port to 443.
        sr.register(new Scheme("https", ssf, 443));
        // The base client's params object itself is handed to the new client, so later parameter
        // changes made through either client are seen by both.
        final DefaultHttpClient sslClient = new DefaultHttpClient(new ThreadSafeClientConnManager(baseClient.getParams(), sr), baseClient.getParams());
        client = sslClient;
        sslClient.setRoutePlanner(new ProxySelectorRoutePlanner(sr, ProxySelector.getDefault()) {
            @Override
            public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
                // determineProxy consults the ProxySelector given to the planner and yields null
                // when the selector chooses a direct connection.
                HttpHost proxy = determineProxy(target, request, context);
                if (proxy != null) {
                    // The credential scope uses the proxy's host and port but the target's scheme.
                    // An https target routed through proxy p:8080 therefore picks up
                    // https.proxyUser for scope p:8080.
                    setCredentialsProviderIfNeeded(new HttpHost(proxy.getHostName(), proxy.getPort(), target.getSchemeName()), sslClient);
                    // The last argument marks https targets as secure, so the route tunnels
                    // through the proxy and layers TLS on top.
                    return new HttpRoute(target, null, proxy, "https".equalsIgnoreCase(target.getSchemeName()));
                } else {
                    // No proxy: a direct route, secure only for https targets.
                    return new HttpRoute(target, null, "https".equalsIgnoreCase(target.getSchemeName()));
                }
            }
        });
        return sslClient;
    }

    /**
     * set credentials provider that holds credentials for the proxy - "proxy user" and "proxy password"
     */
    private static void setCredentialsProviderIfNeeded(HttpHost targetHost, DefaultHttpClient argClient) {
        String proxyUser = null;
        String proxyPassword = null;
        // The scheme picks the system property prefix. Any scheme other than http or https leaves
        // both values null, so no credentials are set.
        if ("http".equals(targetHost.getSchemeName())) {
            proxyUser = System.getProperty("http.proxyUser");
            proxyPassword = System.getProperty("http.proxyPassword");
        } else if ("https".equals(targetHost.getSchemeName())) {
            proxyUser = System.getProperty("https.proxyUser");
            proxyPassword = System.getProperty("https.proxyPassword");
        }
        // An empty user name skips registration, while an empty password is still accepted.
        if (proxyUser != null && !proxyUser.equals("") && proxyPassword != null) {
            CredentialsProvider credentialsProvider = argClient.getCredentialsProvider();
            // A provider is created and attached only when the client has none, so existing
            // entries are kept.
            if (credentialsProvider == null) {
                credentialsProvider = new BasicCredentialsProvider();
                argClient.setCredentialsProvider(credentialsProvider);
            }
            // The scope names only host and port, so the credentials answer any realm or
            // authentication scheme on that proxy.
            AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
            UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(proxyUser, proxyPassword);
            // Routing to the same proxy again replaces the stored credentials with the current
            // property values.
            credentialsProvider.setCredentials(authScope, usernamePasswordCredentials);
        }
    }

    /**
     * @param keystoreInputStream
     *            certificate keystore input stream
     * @param keystorePass
     *            password for certificate
     * @param reload
     *            should the key managers be reloaded
     * @throws UnrecoverableKeyException
     * @throws IOException
     * @throws CertificateException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     */
    private static void initKeyManagers(final InputStream keystoreInputStream, final String keystorePass, final boolean reload) throws NoSuchAlgorithmException,
            KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
        // Skips loading when key managers already exist and reload is false. In that case the
        // passed stream is left as it is.
        if (!reload && manager != null) {
            return;
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The keystore password doubles as the key password in the init call below.
        keyStore.load(keystoreInputStream, keystorePass.toCharArray());
        // The stream is closed here after a successful load. If load throws, the method exits
        // before this line.
        keystoreInputStream.close();
        keyManagerFactory.init(keyStore, keystorePass.toCharArray());
        manager = keyManagerFactory.getKeyManagers();
    }

    /**
     * A plain client with the library's default schemes and params; wrapClient adds https to it.
     */
    public static HttpClient createDefaultHttpClient() {
        return new DefaultHttpClient();
    }

    /**
     * @param keystoreInputStream
     *            certificate keystore input stream
     * @param keystorePass
     *            password for certificate
     * @param reload
     *            should the key managers be reloaded
     * @return SSL enabled http client
     * @throws HttpClientFactoryException
     */
    public static HttpClient createSSLHttpClient(final InputStream keystoreInputStream, final String keystorePass, boolean reload) throws HttpClientFactoryException {
        try {
            // Without a keystore stream the client offers no certificate, and any cached key
            // managers are ignored.
            if (keystoreInputStream != null) {
                initKeyManagers(keystoreInputStream, keystorePass, reload);
                // Passes the shared static key managers, which may come from an earlier call when
                // reload was false.
                return wrapClient(createDefaultHttpClient(), manager);
            } else {
                return wrapClient(createDefaultHttpClient(), null);
            }
        } catch (KeyManagementException e) {
            throwHttpClientFactoryException(e);
        } catch (UnrecoverableKeyException e) {
            throwHttpClientFactoryException(e);
        } catch (NoSuchAlgorithmException e) {
            throwHttpClientFactoryException(e);
        } catch (KeyStoreException e) {
            throwHttpClientFactoryException(e);
        } catch (CertificateException e) {
            throwHttpClientFactoryException(e);
        } catch (IOException e) {
            throwHttpClientFactoryException(e);
        }
        // Not reached in practice, because every catch branch calls a method that always throws.
        return null;
    }

    /**
     * Builds an HTTPS client that trusts default certificates and presents no client certificate.
     */
    public static HttpClient createSSLHttpClient() throws HttpClientFactoryException {
        try {
            return wrapClient(createDefaultHttpClient(), null);
        } catch (KeyManagementException e) {
            throwHttpClientFactoryException(e);
        } catch (NoSuchAlgorithmException e) {
            throwHttpClientFactoryException(e);
        }
        return null;
    }

    /**
     * Logs the failure with its cause before throwing, so each factory error reaches the log even
     * if the caller discards it.
     */
    private static void throwHttpClientFactoryException(Exception e) throws HttpClientFactoryException {
        String message = "An error occured while creating the SSL Http Client. See the causing exception for the reason for failure.";
        logger.error(message, e);
        throw new HttpClientFactoryException(message, e);
    }
}
