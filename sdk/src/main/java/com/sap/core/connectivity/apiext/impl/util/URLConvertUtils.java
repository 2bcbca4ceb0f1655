/*
 * Builds the final request URI from a destination URI and a URI supplied by application code. With
 * a request URI, scheme, host and port come from the destination and user info, query and fragment
 * from the request. The path is joined by concatenateURLPaths. When the check flag is set, the
 * request must match the destination first, or a DestinationRuntimeException is thrown. Without a
 * request URI, the destination is rebuilt with a normalised path.
 */
package com.sap.core.connectivity.apiext.impl.util;

import com.sap.core.connectivity.destinations.configuration.DestinationRuntimeException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Logger;

public class URLConvertUtils {

    private Logger log = Logger.getLogger(URLConvertUtils.class);
    
    public URI convertUrl(URI requestURI, String destUrlStr, boolean check) throws URISyntaxException {
        
        // A malformed destination string fails here with URISyntaxException before any conversion
        // happens.
        return convertUrl(requestURI, new URI(destUrlStr), check);
    }
    
    public URI convertUrl(URI requestURI, URI destURI, boolean check) throws URISyntaxException {
        
        if (requestURI != null) {
            String requestPath = requestURI.getRawPath();
            log.debug("Will convert request path: " + requestPath);
            // An opaque URI has no raw path, so a null here or in requestPath makes
            // concatenateURLPaths throw.
            String destUrlPath = destURI.getRawPath();
            log.debug("Converted request path: " + requestPath);
            
            if (check) {
                // Runs before the paths are joined, so a mismatch aborts without building any URI.
                check(requestURI, destURI);
            }
            
            requestPath = concatenateURLPaths(destUrlPath, requestPath);
            return URIUtils.createURI(destURI.getScheme(), requestURI.getRawUserInfo(), destURI.getHost(), destURI.getPort(), requestPath, requestURI.getRawQuery(), requestURI.getRawFragment());
        } else {
            // without a request URI the destination URL is used, with exactly one leading "/" in its path
            String requestPath = destURI.getRawPath();
            // One leading slash is stripped and one added, so "/a" and "a" both become "/a", and
            // "" becomes "/".
            requestPath = requestPath.replaceAll("^/", "");
            requestPath = "/" + requestPath;
                
            return URIUtils.createURI(destURI.getScheme(), destURI.getRawUserInfo(), destURI.getHost(), destURI.getPort(), requestPath, destURI.getRawQuery(), destURI.getRawFragment());
        }
    }
    
    private void check(URI requestURI, URI destinationUri) {
            
        // A request URI without a host is relative and is never compared.
        if (requestURI.getHost() == null) {
            // if it is a relative url, skip the validation
        } else {
            boolean isSchemeEqual = destinationUri.getScheme().equalsIgnoreCase(requestURI.getScheme());
            boolean isHostEqual = destinationUri.getHost().equalsIgnoreCase(requestURI.getHost());
            boolean isPortEqual = (destinationUri.getPort() == requestURI.getPort()) ? true : false;
            
            // Dropping the trailing slash lets destination "/api/" accept "/api" and "/api/x" but
            // reject "/apix".
            String destinationUriPath = destinationUri.getPath().endsWith("/") ? destinationUri.getPath().substring(0, destinationUri.getPath().length() - 1) : destinationUri.getPath();
            boolean requestPathStartsWithDestinationPath = requestURI.getPath().equals(destinationUriPath) || requestURI.getPath().startsWith(destinationUriPath + "/");
           
            if (!isSchemeEqual || !isHostEqual || !isPortEqual || !requestPathStartsWithDestinationPath) {
                throw new DestinationRuntimeException("URLs defined in destination '"+destinationUri+"' and supplied by application code '"+requestURI+"' differ");
            }
        }
    }
    
    public String concatenateURLPaths(String firstPath, String secondPath) {
        
        if (firstPath != null && secondPath != null) {
            // Both the leading and the trailing slash go, so "/api/" becomes "api".
            String firstTrimmed = firstPath.replaceAll("/$|^/", "");
            // no need to remove the trailing / in secondPath
            String secondTrimmed = secondPath.replaceAll("^/", "");
            if (secondPath.isEmpty()) {
                return firstPath;
            } 
            else {
                // For example, "/api" with "/api/v1" gives "/api/v1", a first path of "/" gives
                // "/" plus the second, and "/api" with "/v1" falls through to "/api/v1".
                if (firstTrimmed.isEmpty() || secondTrimmed.equals(firstTrimmed) || secondTrimmed.startsWith(firstTrimmed + "/")) {
                    // if the user path starts with path defined in destination, just use it (otherwise path will be duplicate)
                    return "/" + secondTrimmed;
                }
                return "/" + firstTrimmed + "/" + secondTrimmed;
            }
        } else {
            // Both paths must be non-null; either one missing throws here.
            throw new DestinationRuntimeException("Cannot concatenate paths which are not defined (null)!");
        }
    }
    
    public URI getDestinationURI(String destUrlStr) throws URISyntaxException, MalformedURLException {
        
        // Parsing through URL first rejects strings without a known protocol
        // (MalformedURLException); toURI can still throw URISyntaxException for characters URI
        // does not accept.
        URL destUrl = new URL(destUrlStr);
        return destUrl.toURI();
    }
}
