package com.sap.security.saml2.sp.exception;

import javax.security.auth.login.LoginException;

public class NameIdMappingFailedException extends LoginException
{
    private static final long serialVersionUID = 1L;

    public NameIdMappingFailedException(String msg)
  {
    super(msg);
  }
 
    public NameIdMappingFailedException(String msg, Throwable cause)
    {
        // LoginException has no constructor taking a cause, so the cause is attached afterwards
        // with initCause.
        super(msg);
        super.initCause(cause);
    }
 
}
