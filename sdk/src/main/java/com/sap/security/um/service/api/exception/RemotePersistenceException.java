/*
 * PersistenceException subtype with two constructors, message alone or message with cause, so any
 * handler catching PersistenceException also catches it.
 */
package com.sap.security.um.service.api.exception;

import com.sap.security.um.user.PersistenceException;

public class RemotePersistenceException
  extends PersistenceException
{
  private static final long serialVersionUID = 1L;

  public RemotePersistenceException(String exceptionMessage)
  {
    super(exceptionMessage);
  }

  public RemotePersistenceException(String exceptionMessage, Throwable throwable)
  {
    super(exceptionMessage, throwable);
  }
}
