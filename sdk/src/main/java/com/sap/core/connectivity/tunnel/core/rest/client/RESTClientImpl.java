/*
 * Sends one HTTP GET, POST or PUT per call over a new HttpURLConnection and returns the response
 * body as a string. Every public execute method funnels into executeRequest, which resets the
 * last-response state and opens the connection through the proxy if one is set. It then applies
 * timeouts, the socket factory, the method and the headers, writes any body, and reads the result
 * in readResponse. The response code, message and header fields stay in instance fields for the
 * getters, so they describe whichever request on this instance ran last; the retrying subclasses
 * read the code right after each attempt.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * 
 * REST client used to call server components. For every single request the HttpUrlConnection is opened and closed.
 * 
 */
class RESTClientImpl implements RESTClient {

    private static final Logger log = Logger.getLogger(RESTClientImpl.class);

    private static final String CHARACTER_ENCODING = "UTF-8";

    /**
     * Set on every HTTPS connection; plain HTTP connections don't use it.
     */
    private SSLSocketFactory sslFactory;
    private Proxy proxy;
    /**
     * executeRequest sets this to -1 at the start of each request, so a request that fails before
     * a status is read leaves -1 here.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    private Map<String, List<String>> headerFields;
    /**
     * Both timeouts are 0 by default, which leaves the connection's own defaults in place (see
     * setTimeouts).
     */
    private int connectTimeout;
    private int readTimeout;

    enum RequestType {
        GET, POST, PUT
    }

    RESTClientImpl(SSLContext sslContext, Proxy proxy) {
        // Wraps the context's factory so every TLS socket passes through
        // SSLUtil.disableSSLProtocols; the other constructor uses the given factory as it is,
        // without that wrapper.
        this(new TlsOnlySSLSocketFactory(sslContext.getSocketFactory()), proxy);
    }

    RESTClientImpl(SSLSocketFactory sslFactory, Proxy proxy) {
        this.proxy = proxy;
        this.sslFactory = sslFactory;
    }

    @Override
    public String executePost(String requestUrl, HeaderProvider headers) throws RESTClientCommunicationException {

        return executeRequest(requestUrl, RequestType.POST, null, headers);
    }

    @Override
    public String executePost(String requestUrl, String requestBody, HeaderProvider headers)
            throws RESTClientCommunicationException {
        return executeRequest(requestUrl, RequestType.POST, requestBody, headers);
    }

    @Override
    public String executePut(String requestUrl, String requestBody, HeaderProvider headers)
            throws RESTClientCommunicationException {
        return executeRequest(requestUrl, RequestType.PUT, requestBody, headers);
    }

    @Override
    public String executeGet(String requestUrl) throws RESTClientCommunicationException {
        // Passes null headers, which makes executeRequest skip the header step.
        return executeRequest(requestUrl, RequestType.GET, null, null);
    }

    @Override
    public String executeGet(String requestUrl, HeaderProvider headers) throws RESTClientCommunicationException {
        return executeRequest(requestUrl, RequestType.GET, null, headers);
    }

    String executeRequest(final String requestUrl, final RequestType requestType, final String requestBody,
            final HeaderProvider headers) throws RESTClientCommunicationException {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Executing %1$s request for URL %2$s", requestType, requestUrl));
        }

        // Start with a fresh response code
        responseCode = -1;
        responseMessage = "";
        // An empty map, not null, so a request that fails before reading the response leaves empty
        // header fields; before the first request the field is still null.
        headerFields = Collections.emptyMap();

        URL url = null;
        try {
            url = new URL(requestUrl);
        } catch (MalformedURLException e) {
            // Thrown before any connection is opened, so the response code stays -1.
            throw new RESTClientCommunicationException(String.format("Supplied URL %s not valid", requestUrl), e);
        }
        HttpURLConnection connection = null;
        try {
            // 1. open connection
            connection = openConnection(url);
            // Has to happen before the connection is actually made, which only occurs later when
            // the body is written or the response is read.
            setTimeouts(connection);

            // 2. set request and response parameters
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslFactory);
            }
            connection.setDoInput(true);
            if (isPostOrPutRequest(requestType)) {
                // Only POST and PUT enable output; without it HttpURLConnection refuses the
                // getOutputStream call made in write.
                connection.setDoOutput(true);
            }
            connection.setRequestMethod(requestType.toString());

            // 3. set headers
            if (headers != null) {
                // Any failure while reading or applying the provider's headers surfaces as a
                // RESTClientCommunicationException.
                connection = setConnectionRequestProperties(connection, headers);
            }

            // 4. write request body for post or put request
            if (isPostOrPutRequest(requestType)) {
                // A POST or PUT with a null body writes nothing, and the connection is then made
                // when readResponse asks for the status.
                if (requestBody != null) {
                    write(connection, requestBody);
                }
            }

            // 5. read response
            return readResponse(requestUrl, connection);
        } catch (IOException e) {
            // Covers I/O failures from opening, configuring and writing, including a refused
            // connection during the body write; failures while reading the response are wrapped
            // inside readResponse instead.
            throw new RESTClientCommunicationException("Requesting URL: " + url + " failed", e);
        } finally {
            if (connection != null) {
                // Runs on success and on every failure after the connection object was created.
                connection.disconnect();
            }
        }
    }

    private void setTimeouts(HttpURLConnection connection) {
        // Only positive values are applied; 0 keeps the connection's own timeout, and the setters
        // reject negative values.
        if (connectTimeout > 0) {
            connection.setConnectTimeout(connectTimeout);
        }
        if (readTimeout > 0) {
            connection.setReadTimeout(readTimeout);
        }
    }

    private boolean isPostOrPutRequest(RequestType requestType) {
        return RequestType.POST.equals(requestType) || RequestType.PUT.equals(requestType);
    }

    private void write(HttpURLConnection connection, String body) throws IOException {
        OutputStreamWriter wr = null;
        try {
            wr = new OutputStreamWriter(connection.getOutputStream(), CHARACTER_ENCODING);
            if (body != null) {
                wr.write(body);
            }
            wr.flush();
        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                    // A close failure is only logged, so it doesn't fail a request whose body was
                    // already flushed.
                    log.warn("Unable to close output stream for s2s connection.", e);
                }
            }
        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        // use proxy if configured
        if (proxy != null) {
            if (log.isDebugEnabled()) {
                log.debug("Connecting with proxy: " + proxy);
            }
            return (HttpURLConnection) url.openConnection(proxy);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Connecting without proxy");
            }
            // Without a configured proxy, URL.openConnection falls back to the JVM's default proxy
            // selection.
            return (HttpURLConnection) url.openConnection();
        }
    }

    private String readResponse(String requestUrl, HttpURLConnection connection) throws RESTClientCommunicationException {
        BufferedReader reader = null;
        try {
            // For a request without a body this call is what connects and sends it, so its
            // connection failures surface here.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            headerFields = connection.getHeaderFields();
            if (log.isDebugEnabled()) {
                log.debug(String.format("Executed %1$s request for URL %2$s. Response was %3$d.",
                        connection.getRequestMethod(), requestUrl, responseCode));
            }
            StringBuilder responseData = new StringBuilder();
            // Only 200 reads the input stream; every other status, including other 2xx codes such
            // as 201 or 204, reads the error stream if there is one and otherwise yields an empty
            // string. Non-200 statuses are not thrown, so callers check getResponseCode.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARACTER_ENCODING));
            } else {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream, CHARACTER_ENCODING));
                }
            }

            // Read either the response body or the error body, if there is one
            if (reader != null) {
                String resultData = null;
                // readLine strips line terminators, so a multi-line body comes back with its lines
                // joined and no separators.
                while ((resultData = reader.readLine()) != null) {
                    responseData.append(resultData);
                }
            }
            return responseData.toString();
        } catch (ConnectException e) {
            // A refused connection becomes the connect-specific subclass, so callers can tell it
            // apart from other failures; the message names the notification agent whatever the
            // URL.
            throw new RESTClientConnectException("Failed to connect to notification agent", e);
        } catch (IOException e) {
            throw new RESTClientCommunicationException("Reading the response from URL: " + requestUrl + " failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    if (log.isDebugEnabled()) {
                        String url = connection.getURL().toString();
                        log.debug("Could not close the buffered reader from connection: " + url, ioe);
                    }
                }
            }
            connection.disconnect();
        }
    }

    /**
     * Sets the http request properties for rest calls
     * 
     * @param connection
     * @param headers
     * @throws RESTClientCommunicationException
     */
    private HttpURLConnection setConnectionRequestProperties(HttpURLConnection connection, HeaderProvider headers)
            throws RESTClientCommunicationException {
        try {
            if (headers != null) {
                // Each value is set with setRequestProperty, which replaces any earlier value for
                // the same header name rather than adding a second one.
                for (Map.Entry<String, String> headerEntry : headers.getHeaders().entrySet()) {
                    connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
                }
            }
            return connection;
        } catch (Exception e) {
            // Catches any exception, including runtime ones from the provider or from a header the
            // connection rejects, and reports it as a communication failure.
            throw new RESTClientCommunicationException("Unable to set request headers!", e);
        }
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Delegates socket creation to the wrapped factory and passes each SSLSocket it returns
     * through SSLUtil.disableSSLProtocols; other sockets and the cipher suite lists pass through
     * unchanged.
     */
    private static class TlsOnlySSLSocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory socketfactory;

        TlsOnlySSLSocketFactory(SSLSocketFactory socketfactory) {
            this.socketfactory = socketfactory;
        }

        @Override
        public Socket createSocket() throws IOException {
            return disableSSL(socketfactory.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return disableSSL(socketfactory.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return disableSSL(socketfactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return disableSSL(socketfactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
                UnknownHostException {
            return disableSSL(socketfactory.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return disableSSL(socketfactory.createSocket(address, port, localAddress, localPort));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return socketfactory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return socketfactory.getSupportedCipherSuites();
        }

        private Socket disableSSL(Socket socket) {
            if (!(socket instanceof SSLSocket)) {
                return socket;
            }
            // The socket SSLUtil returns is the one handed back to the caller.
            return SSLUtil.disableSSLProtocols((SSLSocket) socket);
        }

    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return headerFields;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        // Zero is accepted and keeps the connection's default; the new value takes effect from the
        // next request on.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        connectTimeout = timeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        readTimeout = timeout;
    }
}
