/*
 * Unchecked exception holding a message and, through the two-argument constructor, an underlying
 * cause; methods may throw it undeclared.
 */
package com.sap.security.um.service.api.exception;

public class ConfigurationRetrievingException extends RuntimeException
{
  private static final long serialVersionUID = 1;

  public ConfigurationRetrievingException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public ConfigurationRetrievingException(String message)
  {
    super(message);
  }

}
