/*
 * Checked exception for a server certificate that fails the host name check after TLS.
 */
package com.sap.core.connectivity.spi.ssl;

public class SSLHandshakeException extends Exception
{
    public SSLHandshakeException(String message)
    {
        super(message);
    }

    public SSLHandshakeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
