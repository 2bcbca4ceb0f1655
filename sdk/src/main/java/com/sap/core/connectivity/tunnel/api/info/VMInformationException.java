/*
 * Narrower SystemInformationException, so handlers of the parent also catch it; both constructors
 * pass straight up.
 */
package com.sap.core.connectivity.tunnel.api.info;

public class VMInformationException extends SystemInformationException {

  public VMInformationException(String message) {
    super(message);
  }

  public VMInformationException(String message, Throwable cause) {
    super(message, cause);
  }
}
