/*
 * Message-only CertManagerException; ExceptionReceiver recreates it by name with the no-argument
 * constructor, then sets the message.
 */
package com.sap.core.certificate.manager.commons.exception;

public class QuotaCAsPerBundleExceededException extends CertManagerException {
  private static final long serialVersionUID = 1L;

  public QuotaCAsPerBundleExceededException(){}
  
  public QuotaCAsPerBundleExceededException(String msg){
    super.setMessage(msg);
  }

}
