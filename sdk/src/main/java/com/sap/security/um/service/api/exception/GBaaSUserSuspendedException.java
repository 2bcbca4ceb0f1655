/*
 * A PersistenceException that carries a second, separate suspension message alongside the
 * exception message, stored as given and returned unchanged by its getter.
 */
package com.sap.security.um.service.api.exception;

import com.sap.security.um.user.PersistenceException;

public class GBaaSUserSuspendedException extends PersistenceException
{
  private static final long serialVersionUID = 1L;
  private String suspensionMessage;

  public GBaaSUserSuspendedException(String exceptionMessage, String suspensionMessage)
  {
    super(exceptionMessage);
    this.suspensionMessage = suspensionMessage;
  }

  public String getSuspnesionMessage()
  {
    return suspensionMessage;
  }
}
