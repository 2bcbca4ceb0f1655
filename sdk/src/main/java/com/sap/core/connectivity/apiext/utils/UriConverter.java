package com.sap.core.connectivity.apiext.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the target URI. Scheme, host and port come from the destination; the path is destination
 * path plus request path.
 */
public class UriConverter {
    private Logger log = Logger.getLogger(UriConverter.class.getName());

    /**
     * Converts an URI to a destination. If requested, checks whether the request and the destination
     * URI can be concatenated.
     * @param requestURI the request URI
     * @param destUrlStr the destination URL
     * @param check whether to check the request URI against the destination
     * @return the URI that results from the conversion
     * @throws URISyntaxException
     */
    public URI convert(URI requestURI, String destUrlStr, boolean check) throws URISyntaxException {
        return convert(requestURI, new URI(destUrlStr), check);
    }

    /**
     * Converts an URI to another one. Converting means that the destination path is prefixed
     * to the request path. In addition scheme, host and port of the destination overwrites
     * the one of the request.
     * For example, if the request is "/pi" and the destination path is "/pa" then the
     * result will be "/pa/pi". 
     * If the request is "/pa/transactions" and the destination is "/pa" then the
     * result will be "/pa/transactions"
     * @param requestURI the request URI
     * @param destURI the destination URI
     * @param check whether to check the request URI against the destination
     * @return the URI that results from the conversion
     * @throws URISyntaxException
     */
    public URI convert(URI requestURI, URI destURI, boolean check) throws URISyntaxException {
        String destUrlPath;

        if(requestURI != null) {
            String requestPath = requestURI.getRawPath();
            // The guard skips building the message string when FINE logging is off.
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "Will convert request path: " + requestPath);
            }

            // destURI must not be null. Opaque URIs such as "mailto:x" have a null raw path and
            // end in the exception below.
            destUrlPath = destURI.getRawPath();
            if(check) {
            	check(requestURI, destURI);
            }

            if (null != requestPath && null != destUrlPath) {
                requestPath = concatenateURLPaths(destUrlPath, requestPath);
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "Converted request path: " + requestPath);
                }

                // User info, query and fragment are taken from the request, not the destination.
                return UriFactory.create(destURI.getScheme(), requestURI.getRawUserInfo(), destURI.getHost(),
                        destURI.getPort(), requestPath, requestURI.getRawQuery(), requestURI.getRawFragment());
            } else {
                throw new URISyntaxException(requestURI.toString(), "URIs defined in destination '" + destURI
                        + "' and supplied by application code '" + requestURI + "' cannot be concatenated");
            }
        } else {
            destUrlPath = destURI.getRawPath();
            // The destination path gets exactly one leading slash, so "pa" and "/pa" both give
            // "/pa" and "" gives "/".
            destUrlPath = destUrlPath.replaceAll("^/", "");
            destUrlPath = "/" + destUrlPath;

            return UriFactory.create(destURI.getScheme(), destURI.getRawUserInfo(), destURI.getHost(),
                    destURI.getPort(), destUrlPath, destURI.getRawQuery(), destURI.getRawFragment());
        }
    }

    /**
     * Check whether the supplied request and destination URI can be concatenated
     * @param requestURI the request URI
     * @param destinationUri the destination URI
     * @throws URISyntaxException unless the scheme, host, port of both URI's match and the request path is prefixed by the destination path
     */
    private void check(URI requestURI, URI destinationUri) throws URISyntaxException {
        // Relative request URIs (no host) are not checked at all.
        if(requestURI.getHost() != null) {
            boolean isSchemeEqual = destinationUri.getScheme().equalsIgnoreCase(requestURI.getScheme());
            boolean isHostEqual = destinationUri.getHost().equalsIgnoreCase(requestURI.getHost());
            boolean isPortEqual = destinationUri.getPort() == requestURI.getPort();
            // A trailing slash is dropped so that destination "/pa/" accepts request "/pa".
            String destinationUriPath =  destinationUri.getPath().endsWith("/") ? destinationUri.getPath().substring(0, destinationUri.getPath().length()-1) : destinationUri.getPath();
            boolean requestPathStartsWithDestinationPath = requestURI.getPath().equals(destinationUriPath)
                    || requestURI.getPath().startsWith(destinationUriPath + "/");

            if (!(isSchemeEqual && isHostEqual && isPortEqual && requestPathStartsWithDestinationPath)) {
                throw  new URISyntaxException(requestURI.toString(), "URIs defined in destination '" + destinationUri
                    + "' and supplied by application code '" + requestURI + "' differ");
            }
        }
    }

    /**
     * Concatenates paths. "/a + "b" will produce "/a/b"
     * "/a" + "/a/b" or "/a" + "a/b" will also produce "/a/b" 
     * @param firstPath the destination path
     * @param secondPath the request path
     * @return the concatenated path
     */
    public static String concatenateURLPaths(String firstPath, String secondPath) {
        // One leading and one trailing slash is removed from the destination, and only a leading
        // one from the request.
        String firstPathNormalized = firstPath.replaceAll("/$|^/", "");
        String secondPathNormalized = secondPath.replaceAll("^/", "");

        // check whether request URL already contains the beginning of the destination URL			
        if (secondPath.isEmpty()) {
            return firstPath;
        } else if (firstPathNormalized.isEmpty() || secondPathNormalized.equals(firstPathNormalized)
                || secondPathNormalized.startsWith(firstPathNormalized + "/")) {
            return "/" + secondPathNormalized;
        } else {
            // append second part of the request URI to the destination URI
            return "/" + firstPathNormalized + "/" + secondPathNormalized;
        }
    }
}
