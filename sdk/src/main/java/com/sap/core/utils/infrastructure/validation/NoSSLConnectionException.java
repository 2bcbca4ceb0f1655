package com.sap.core.utils.infrastructure.validation;

import com.sap.core.utils.infrastructure.validation.i18n.Messages;

import java.text.MessageFormat;

import org.apache.http.HttpException;

/**
 * Thrown from a request interceptor when the connection to the host has no TLS session. It is an
 * HttpException, so the client hands it on as the cause of a ClientProtocolException.
 */
public class NoSSLConnectionException extends HttpException {

    private static final long serialVersionUID = 1L;

    public NoSSLConnectionException(final String host) {
        super(MessageFormat.format(Messages.LandscapeHostValidator_no_ssl_connection, host));
    }
}
