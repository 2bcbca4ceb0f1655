package com.sap.core.utils.infrastructure.validation;

import com.sap.core.utils.infrastructure.validation.i18n.Messages;

import java.text.MessageFormat;

import org.apache.http.HttpException;

/**
 * Thrown from a request interceptor when no certificate of the TLS peer is accepted for the host.
 * It is an HttpException, so the client hands it on as the cause of a ClientProtocolException.
 */
public class NoSAPCertificateFoundException extends HttpException {

    private static final long serialVersionUID = 1L;

    public NoSAPCertificateFoundException(final String host) {
        super(MessageFormat.format(Messages.LandscapeHostValidator_sap_cert_not_found, host));
    }
}
