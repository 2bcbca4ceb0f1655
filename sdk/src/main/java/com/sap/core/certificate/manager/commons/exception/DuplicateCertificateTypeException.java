package com.sap.core.certificate.manager.commons.exception;

/**
 * This exception is raised when an attempt to add another certificate is made when a certificate for that type
 * already exists.
 * 
 */
public class DuplicateCertificateTypeException extends CertManagerException
{

    private static final long serialVersionUID = 1L;

    public DuplicateCertificateTypeException()
    {

    }

    /**
     * Leaves the message unset until setMessage runs, not through the superclass constructor.
     */
    public DuplicateCertificateTypeException(final String message)
    {
        super();
        setMessage(message);
    }
}
