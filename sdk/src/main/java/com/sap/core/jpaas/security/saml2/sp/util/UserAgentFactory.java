package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a UserAgent from the User-Agent header, either through a JAAS callback handler or
 * directly from a servlet request.
 */
public class UserAgentFactory {

    private static final Logger logger = LoggerFactory.getLogger(UserAgentFactory.class);

    /**
     * Reads the User-Agent header through the given callback handler.
     * 
     * @param callbackHandler the callback handler
     * @return the user agent value, as constructed by UserAgent(String)
     */
    public UserAgent createUsing(CallbackHandler callbackHandler) {

        HttpGetterCallback userAgentHeaderCallback = new HttpGetterCallback();

        // type 1: header value
        userAgentHeaderCallback.setType(HttpCallback.HEADER);
        userAgentHeaderCallback.setName("User-Agent");

        try {

            // A failed callback is only logged. The value below is read either way and passed on
            // as it stands.
            callbackHandler.handle(new Callback[] { userAgentHeaderCallback });

        } catch (Exception exception) {

            logger.warn("Failed to obtain user agent header value.", exception);
        }

        String userAgentHeaderValue = (String) userAgentHeaderCallback.getValue();

        logger.trace("User agent header value is: [{}].", userAgentHeaderValue);

        return new UserAgent(userAgentHeaderValue);
    }

    /**
     * Reads the User-Agent header using the {@code ServletRequest} API.
     * 
     * @param request the request object available in the servlet call context
     * @return the user agent value, as constructed by UserAgent(String)
     */
    public UserAgent createUsing(HttpServletRequest request) {

        // getHeader returns null when the header is absent, and that null is passed to UserAgent
        // unchanged.
        String userAgentHeaderValue = request.getHeader("User-Agent");

        logger.trace("User agent header value is: [{}].", userAgentHeaderValue);

        return new UserAgent(userAgentHeaderValue);
    }

}
