/*
 * Sends HTTP requests to the URL held by a ConnectivityContext. The public execute methods either
 * use the context URL as is or first resolve a caller's URI against it, and all of them end in the
 * protected execute(URL, Operation). That method builds a connection through createConnection,
 * which applies the proxy, timeouts, Basic credentials and SSL settings, then hands it to the
 * caller's Operation and disconnects afterwards. readResponse is a helper an Operation can use to
 * read the body as UTF-8 text.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb;

import com.sap.core.connectivity.apiext.cloud.javaweb.util.URLConvertUtils;
import com.sap.engine.lib.xml.util.BASE64Encoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

/**
 * Client which can be used to make HTTP requests using the underlying connectivity configuration.
 */
public class ConnectivityClient {

    /**
     * Per-instance logger; in this class it only writes the debug timing message, and failures are
     * reported through the thrown IOException instead.
     */
    Logger log = Logger.getLogger(ConnectivityClient.class);

    /**
     * 30 * 1000 = 30000 ms; auto-unboxed when passed to setConnectTimeout and also quoted in the
     * failure message.
     */
    private static final Integer CONNECT_TIMEOUT = new Integer(30 * 1000);

    /**
     * 60 * 1000 = 60000 ms allowed between reads of the response.
     */
    private static final Integer RESPONSE_READ_TIMEOUT = new Integer(60 * 1000);

    private static final String REQUEST_PROPERTY_AUTHORIZATION = "Authorization";

    /**
     * Charset used both to encode Basic credentials and to decode response bodies.
     */
    protected static final String ENCODING = "UTF-8";

    /**
     * Source of URL, proxy, credentials, SSL factory and hostname verifier; each getter is called
     * again for every new connection, so changes in the context apply to later requests.
     */
    protected final ConnectivityContext context;

    public ConnectivityClient(final ConnectivityContext context) {
        this.context = context;
    }

    /**
     * Converts the provided URI against the URL of the connectivity context.
     *
     * @param requestURI
     *
     * @return The converted URI.
     *
     * @throws URISyntaxException
     */
    protected URI convertRequestURI(final URI requestURI) throws URISyntaxException {

        // toURI throws URISyntaxException when the context URL is not a valid URI, which the
        // String variant of execute turns into an IOException.
        URI destinationURI = context.getURL().toURI();
        return new URLConvertUtils().convertUrl(requestURI, destinationURI, true);
    }

    /**
     * URL.openConnection(Proxy) rejects null with IllegalArgumentException, so a null from
     * getProxy is mapped to Proxy.NO_PROXY for a direct connection.
     */
    private Proxy calculateProxy() {

        Proxy proxy = getProxy();
        return (proxy != null ? proxy : Proxy.NO_PROXY);
    }

    /**
     * Overridable hook; subclasses can supply a proxy other than the one in the context.
     */
    protected Proxy getProxy() {
        return context.getProxy();
    }

    /**
     * Appends the credentials from the Connectivity Context to the connection as HTTP Basic Authentication, if there are any.
     *
     * @param connection
     */
    protected void configureAuthorization(final HttpURLConnection connection) {
        ConnectivityContext.Credentials credentials = context.getCredentials();
        // A null Credentials means no Authorization header is set.
        if (credentials != null) {
            try {
                String authCredentials = credentials.getUsername() + ":" + credentials.getPassword();
                // Example: user "user" and password "pass" give "user:pass", which encodes to
                // "dXNlcjpwYXNz" and yields the header "Basic dXNlcjpwYXNz".
                String encodedCredentials = new String(BASE64Encoder.encode(authCredentials.getBytes(ENCODING)), ENCODING);
                connection.setRequestProperty(REQUEST_PROPERTY_AUTHORIZATION, ("Basic " + encodedCredentials));
            } catch (UnsupportedEncodingException ex) {
                // UTF-8 must be supported by every Java platform, so this only satisfies the
                // checked exception and rethrows it unchecked.
                throw new DestinationRuntimeException(ex);
            }
        }
    }

    protected void configureSecure(final HttpURLConnection connection) {
        // Plain http connections are left without SSL settings.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
            secureConnection.setSSLSocketFactory(context.getSSLSocketFactory());
            secureConnection.setHostnameVerifier(context.getHostnameVerifier());
        }
    }

    protected HttpURLConnection createConnection(final URL url) throws IOException {
        // openConnection does not connect yet; every setting below must be applied before the
        // Operation starts the request, since request properties cannot be changed once connected.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(calculateProxy());
        configureTimeouts(connection);
        configureAuthorization(connection);
        configureSecure(connection);
        return connection;
    }

    protected void configureTimeouts(final HttpURLConnection connection) {
        // Set Read timeout here
        connection.setReadTimeout(RESPONSE_READ_TIMEOUT);
        // Set Connect timeout here
        connection.setConnectTimeout(CONNECT_TIMEOUT);
    }

    /**
     * Reads the success stream, or the error stream when that fails (for example on a 4xx or 5xx
     * status), and returns null if neither exists; lines are joined without separators, so "a\nb"
     * becomes "ab".
     */
    public String readResponse(final HttpURLConnection connection) throws IOException {

        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
        } catch (final IOException ex) {
            inputStream = connection.getErrorStream();
        }
        String response = null;
        if (inputStream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, ENCODING));
            try {
                String line = null;
                StringBuilder responseBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                response = responseBuilder.toString();
            } finally {
                // Closing the reader also closes the underlying stream.
                reader.close();
            }
        }
        return response;
    }

    public <T> T execute(final Operation<T> operation) throws IOException {

        // No conversion happens here; the request goes straight to the context URL.
        return execute(context.getURL(), operation);
    }

    public <T> T execute(final String uri, final Operation<T> operation) throws IOException {
        try {
            // Both a malformed string and a failed conversion surface as IOException, so callers
            // handle a single checked type.
            URI convertedURI = convertRequestURI(new URI(uri));
            return execute(convertedURI.toURL(), operation);
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
    }

    protected <T> T execute(final URL url, final Operation<T> operation) throws IOException {
        HttpURLConnection connection = createConnection(url);
        // Taken after createConnection, so the measured time covers only the Operation.
        long timestampBeforeExecute = System.currentTimeMillis();
        try {
            T response = operation.execute(connection);

            if (log.isDebugEnabled()) {
                log.debug("Request to " + url + " took " + (System.currentTimeMillis() - timestampBeforeExecute) + " milliseconds.");
            }
            return response;
        } catch (IOException ioe) {
            // Example message: "... Execution time: 1234 ms, Connect timeout: 30000 ms,  Read
            // timeout : 60000 ms, Exception message: ...", with the original exception kept as the
            // cause.
            long executionTime = System.currentTimeMillis() - timestampBeforeExecute;
            StringBuilder message = new StringBuilder();
            message.append("Problem with executing request to URL: ").append(url).append(" Execution time: ").append(executionTime)
                    .append(" ms, Connect timeout: ").append(CONNECT_TIMEOUT).append(" ms,  Read timeout : ").append(RESPONSE_READ_TIMEOUT)
                    .append(" ms, Exception message: ").append(ioe.getMessage());
            throw new IOException(message.toString(), ioe);
        } finally {
            // Runs on success and on failure, so an Operation must finish reading the response
            // before it returns.
            connection.disconnect();
        }
    }

    /**
     * Callback that gets the fully configured connection and performs the request, e.g. setting
     * the method, writing a body and reading the reply with readResponse.
     */
    public static interface Operation<T> {

        T execute(final HttpURLConnection connection) throws IOException;
    }

}
