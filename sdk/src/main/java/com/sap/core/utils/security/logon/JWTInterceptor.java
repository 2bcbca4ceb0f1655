/*
 * Request interceptor that switches BASIC login to bearer-token authentication when the username
 * is JWT; in that case the password is treated as the token. It only rewrites an Authorization
 * header already on the request and leaves requests without one untouched.
 */
package com.sap.core.utils.security.logon;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * JWT interceptor, which concatenate "Bearer " before provided JWT token - according to HTTP protocol requirements.
 *
 */
public class JWTInterceptor implements HttpRequestInterceptor {

    private static final String AUTHORIZATION_HEADER = "Authorization";
    private String username;
    private String password;

    public JWTInterceptor(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public void process(final HttpRequest request, final HttpContext ctx) throws HttpException, IOException {
        if (isInJWTScenario() && request.containsHeader(AUTHORIZATION_HEADER)) {
            request.setHeader(AUTHORIZATION_HEADER, "Bearer " + password);
        }
    }

    private boolean isInJWTScenario() {
        // Both conditions must hold: the username must be exactly JWT and the password longer than
        // 64 characters. A 64-character password is left as BASIC.
        if (username != null &&
                "JWT".equals(username) &&
                password != null &&
                password.length() > 64) {
            return true;
        } else {
            return false;
        }
    }

}
