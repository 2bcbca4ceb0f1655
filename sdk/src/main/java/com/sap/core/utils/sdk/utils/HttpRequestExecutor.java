package com.sap.core.utils.sdk.utils;

import com.sap.core.utils.security.logon.LogonUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Class designed to send simple http-get requests to the backend for text or
 * binary content download.
 *
 */
public class HttpRequestExecutor {

    private String url;

    public HttpRequestExecutor(String url) {
        this.url = url;
    }

    public HttpResponse sendHttpGetRequestNoAuth() throws IOException {
        return sendHttpGetRequestNoAuth(null);
    }

    /**
     * Send a plain http-get request to the URL specified in the constructor. No
     * authentication is performed.
     *
     * @param cookie
     *            if not null it will be used as the cookie for the http-get
     *            request
     */
    public HttpResponse sendHttpGetRequestNoAuth(Cookie cookie) throws IOException {
        // Each call gets its own client for this URL from LogonUtils.
        HttpClient httpclient = LogonUtils.createHttpClientWithoutAuth(url);
        // The cookie store holds only the given cookie. Setting it requires the client to be an
        // AbstractHttpClient, otherwise a ClassCastException is thrown.
        if (cookie != null) {
            BasicCookieStore cookieStore = new BasicCookieStore();
            cookieStore.addCookie(cookie);
            ((AbstractHttpClient) httpclient).setCookieStore(cookieStore);
        }

        // The response entity is left open, so callers must consume it to release the connection.
        HttpResponse response = httpclient.execute(new HttpGet(url));

        return response;
    }

}
