/*
 * Fixed service-to-service endpoint whose isDirect always returns true. It takes the raw path of
 * the destination URL and joins it with a given host and port into an https URI. That URI is
 * computed once at construction and returned unchanged afterwards. The copy constructor reuses the
 * other endpoint's URI.
 */
package com.sap.core.connectivity.httpdestination.impl.s2s;

import com.sap.core.connectivity.httpdestination.impl.internals.ConfigurableSchemePortResolver;
import com.sap.core.connectivity.httpdestination.impl.utils.URIUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

class DirectS2SEndpoint implements S2SEndpoint {

    private static final Logger log = Logger.getLogger(DirectS2SEndpoint.class.getName());

    private final URI uri;

    DirectS2SEndpoint(String host, int port, String destinationUrl) {
        String path = extractPath(destinationUrl);
        this.uri = calculateURI(host, port, path);
    }

    DirectS2SEndpoint(DirectS2SEndpoint other) {
        this.uri = other.getURI();
    }

    private URI calculateURI(String host, int port, String path) {
        try {
            URI directURI = URIUtils.createURI(ConfigurableSchemePortResolver.SCHEME_HTTPS, null, host, port, path,
                    null, null);

            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "Using direct S2S endpoint URI: " + directURI);
            }

            return directURI;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Unable to generate direct S2S URI", e);
        }
    }

    /**
     * The raw path keeps percent-encoding exactly as written. A URL that cannot be parsed becomes
     * an IllegalArgumentException, so construction fails instead of leaving uri unset.
     */
    private String extractPath(String url) {
        try {
            return new URI(url).getRawPath();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Unable to parse destination URL", e);
        }
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
