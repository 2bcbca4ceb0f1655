package com.sap.core.jpaas.security.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Class used to build http URL connection. Based on a provided request URL, http method, etc.
 */
public class ConnectionBuilder {

    static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    static final int DEFAULT_SOCKET_TIMEOUT = 30000;

    static final String APPLICATION_JSON = "application/json";
    static final String HTTP_HEADER_ACCEPT = "Accept";

    private URL requestUrl;
    static final String HTTP_METHOD_GET = "GET";
    private String httpMethod = HTTP_METHOD_GET;

    /**
     * Sets the destination URL for this connection.
     * 
     * @param requestUrl
     *            - a full request URL
     * @return this instance of the builder
     */
    public ConnectionBuilder requestUrl(URL requestUrl) {

        this.requestUrl = requestUrl;
        return this;
    }

    /**
     * Sets the http method that will be used for this connection.
     * 
     * @param httpMethod
     * @return this instance of the builder
     */
    public ConnectionBuilder httpMethod(String httpMethod) {

        this.httpMethod = httpMethod;
        return this;
    }

    /**
     * Builds the actual URL Connection. Should be called only after all fields are set in the builder. If request URL
     * is not provided an <code>IllegalArgumentException</code> will be thrown.
     * 
     * @return an already configured HttpURLConnection
     * @throws IOException
     * @throws ProtocolException
     */
    public HttpURLConnection createConnection() throws IOException, ProtocolException {

        if (requestUrl == null) {
            throw new IllegalArgumentException("Request URL is not specified.");
        }

        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        connection.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
        connection.setRequestMethod(httpMethod);
        connection.setRequestProperty(HTTP_HEADER_ACCEPT, APPLICATION_JSON);

        return connection;
    }

}
