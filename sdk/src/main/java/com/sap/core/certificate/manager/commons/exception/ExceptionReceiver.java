package com.sap.core.certificate.manager.commons.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * For transporting information about rest exceptions that shall be deserialized as such on client
 * side
 * <p/>
 * The server side can wrap any CertManagerException using this class and send on this XML
 * representation to a client. The client can then use it to deserialize it into an instance of
 * the correct exception type.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class ExceptionReceiver {

  private String exceptionType;
  private String message;

  public ExceptionReceiver() {}

  /**
   * Only the class name and message are captured. A cause, or extra fields such as
   * ResourceInUseException's cause message, is not carried.
   */
  public ExceptionReceiver(CertManagerException ex) {
    exceptionType = ex.getClass().getCanonicalName();
    message = ex.getMessage();
  }

  /**
   * Recreate an instance of the exception this instance holds the info for and throw it
   */
  public void receiveException() {
    CertManagerException ex = new CertManagerException("Failed to deserialize actual exception!");
    try {
      // only CertManagerException types may be instantiated from the received type name
      Class<? extends CertManagerException> exceptionClass = Class
          .forName(exceptionType, false, ExceptionReceiver.class.getClassLoader())
          .asSubclass(CertManagerException.class);
      // newInstance needs a public no-arg constructor on the named class. The message is restored
      // afterwards through setMessage.
      ex = exceptionClass.newInstance();
      ex.setMessage(message);
    } catch (Exception e) {
      // A null or unknown type name, a class outside CertManagerException, or a failed
      // instantiation all end here. The method never returns normally.
      throw new CertManagerException("Error occured while handling error!", e);
    }

    throw ex;
  }

  @XmlElement
  public String getExceptionType() {
    return exceptionType;
  }

  public void setExceptionType(String exceptionType) {
    this.exceptionType = exceptionType;
  }

  @XmlElement
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
