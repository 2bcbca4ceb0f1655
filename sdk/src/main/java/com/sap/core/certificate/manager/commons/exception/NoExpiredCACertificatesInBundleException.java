/*
 * A CertManagerException carrying only a message; ExceptionReceiver can recreate it by class name,
 * then set the message.
 */
package com.sap.core.certificate.manager.commons.exception;

public class NoExpiredCACertificatesInBundleException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  public NoExpiredCACertificatesInBundleException(){}
  
  public NoExpiredCACertificatesInBundleException(String msg){
    super.setMessage(msg);
  }
  
}
