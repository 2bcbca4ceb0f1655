/*
 * Message-only CertManagerException; its public no-argument constructor is what ExceptionReceiver
 * needs to rebuild it from a received type name.
 */
package com.sap.core.certificate.manager.commons.exception;

public class NotFoundCACertificatesInBundleException extends CertManagerException {
    private static final long serialVersionUID = 1L;

    public NotFoundCACertificatesInBundleException(){}

    public NotFoundCACertificatesInBundleException(String msg){
        super.setMessage(msg);
    }

}
