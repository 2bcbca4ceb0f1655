/*
 * Exception signalling that a certificate was already added, holding an optional message set
 * through the parent's setMessage.
 */
package com.sap.core.certificate.manager.commons.exception;

public class AlreadyAddedCertificateException extends CertManagerException
{

    private static final long serialVersionUID = 1L;

    public AlreadyAddedCertificateException()
    {

    }

    public AlreadyAddedCertificateException(final String message)
    {
        super();
        setMessage(message);
    }
}
