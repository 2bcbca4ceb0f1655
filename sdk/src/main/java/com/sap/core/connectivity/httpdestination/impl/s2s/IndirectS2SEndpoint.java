/*
 * Represents a server-to-server endpoint reached indirectly, so isDirect always reports false,
 * with the destination URL parsed once into a URI.
 */
package com.sap.core.connectivity.httpdestination.impl.s2s;

import java.net.URI;
import java.net.URISyntaxException;

class IndirectS2SEndpoint implements S2SEndpoint {
    
    private final URI uri;
    
    IndirectS2SEndpoint(String destinationUrl) {
        try {
            this.uri = new URI(destinationUrl);
        } catch (URISyntaxException e) {
            // A malformed URL surfaces as an unchecked exception that keeps the parse error as its
            // cause.
            throw new IllegalArgumentException("Unable to parse destination URL", e);
        }
    }
    
    IndirectS2SEndpoint(IndirectS2SEndpoint other) {
        // URI is immutable, so the copy can reuse the same instance.
        this.uri = other.getURI();
    }
    
    @Override
    public boolean isDirect() {
        return false;
    }
    
    @Override
    public URI getURI() {
        return this.uri;
    }
    
    @Override
    public String toString() {
        return uri.toString();
    }
    
}
