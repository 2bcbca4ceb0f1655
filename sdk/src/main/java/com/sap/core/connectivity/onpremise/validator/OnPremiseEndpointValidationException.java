/*
 * Checked exception thrown by every OnPremiseEndpointValidator method, carrying a message and the
 * underlying cause.
 */
package com.sap.core.connectivity.onpremise.validator;

public class OnPremiseEndpointValidationException extends Exception
{
    static final long serialVersionUID = 1L;
    
    public OnPremiseEndpointValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
