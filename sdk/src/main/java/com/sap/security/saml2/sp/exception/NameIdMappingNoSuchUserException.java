/*
 * Marks a name ID mapping failure of the no-such-user kind, caught by any handler for
 * NameIdMappingFailedException or LoginException.
 */
package com.sap.security.saml2.sp.exception;

public class NameIdMappingNoSuchUserException extends
        NameIdMappingFailedException
{

    private static final long serialVersionUID = 968784346250320659L;

    public NameIdMappingNoSuchUserException(String msg)
    {
        super(msg);
    }

    public NameIdMappingNoSuchUserException(String msg, Throwable cause)
    {
        // The parent attaches this cause through initCause.
        super(msg, cause);
    }

}
