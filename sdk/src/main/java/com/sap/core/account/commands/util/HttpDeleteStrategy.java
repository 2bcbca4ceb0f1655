package com.sap.core.account.commands.util;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Concrete Strategy class which encapsulates the specific logic to instantiate HttpDelete. For a detailed description of the
 * strategy pattern see http://en.wikipedia.org/wiki/Strategy_pattern.
 */
public class HttpDeleteStrategy implements HttpUriRequestStrategy
{

    public HttpUriRequest getHttpUriRequest(String requestUri)
    {
        // Sends a DELETE without a body; an unparsable URI makes the HttpDelete constructor throw
        // IllegalArgumentException.
        return new HttpDelete(requestUri);
    }
}
