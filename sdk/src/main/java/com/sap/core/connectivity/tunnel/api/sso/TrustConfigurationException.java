package com.sap.core.connectivity.tunnel.api.sso;

/**
 * exception used in terms of SSO
 */
public class TrustConfigurationException extends Exception
{
    /**
     * Creates instance of  {@link TrustConfigurationException}
     * @param message error message
     * @param cause the cause of this exception
     */
    public TrustConfigurationException(String message, Throwable cause)
    {
        // Keeping the cause preserves the underlying failure for logs and stack traces.
        super(message, cause);
    }
    
    /**
     * Creates instance of {@link TrustConfigurationException}
     * @param message error message
     */
    public TrustConfigurationException(String message)
    {
        // Use this form when there is no underlying exception to attach.
        super(message);
    }
}
