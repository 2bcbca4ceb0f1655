/*
 * Builds the target URI for a request from a destination URI and an optional URI from application
 * code. Scheme, host and port always come from the destination. With a request URI, the two paths
 * are joined and user info, query and fragment come from the request, after an optional check that
 * an absolute request URI points at the destination.
 */
package com.sap.core.connectivity.apiext.impl.util;

import com.sap.core.connectivity.apiext.utils.UriFactory;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 * Helper class used to calculate the end URL from the destination URL and
 * the URL provided by the application code.
 * 
 * 
 */
public class UriConverter {
	
	private Logger log = Logger.getLogger(UriConverter.class);
	
	public URI convert(URI requestURI, String destUrlStr, boolean check) throws URISyntaxException {
		return convert(requestURI, new URI(destUrlStr), check);
	}

	public URI convert(URI requestURI, URI destURI, boolean check) throws URISyntaxException {
		
		// if no request URI is given, the URI is created out of the destination URI only
		if (requestURI != null) {
			
			String requestPath = requestURI.getRawPath();
			
			if (log.isDebugEnabled()) {
				log.debug("Will convert request path: " + requestPath);
			}
			
			String destUrlPath = destURI.getRawPath();
			
			if (check) {
				check(requestURI, destURI);
			}
			
			// Opaque URIs such as mailto:x have a null raw path, so there is nothing to join.
			if (requestPath == null || destUrlPath == null) {
				throw new URISyntaxException(requestURI.toString(), "URIs defined in destination '" + destURI
						+ "' and supplied by application code '" + requestURI + "' cannot be concatenated");
			}
			requestPath = concatenateURLPaths(destUrlPath, requestPath);
			
			if (log.isDebugEnabled()) {
				log.debug("Converted request path: " + requestPath);
			}
			
			return UriFactory.create(destURI.getScheme(),
					requestURI.getRawUserInfo(), destURI.getHost(), destURI.getPort(), requestPath,
					requestURI.getRawQuery(), requestURI.getRawFragment());
		} else {
			String path = destURI.getRawPath();
			
			// Ensures a leading slash: 'a/b' becomes '/a/b' and an empty path becomes '/'.
			path = path.replaceAll("^/", "");
			path = "/" + path;
			
			return UriFactory.create(destURI.getScheme(),
					destURI.getRawUserInfo(), destURI.getHost(), destURI.getPort(), path,
					destURI.getRawQuery(), destURI.getRawFragment());
		}
	}

	private void check(URI requestURI, URI destinationUri) throws URISyntaxException {
		// Only absolute request URIs are checked; missing ports are -1 on both sides and so
		// compare equal.
		if (requestURI.getHost() != null) {
			boolean isSchemeEqual = destinationUri.getScheme().equalsIgnoreCase(requestURI.getScheme());
			boolean isHostEqual = destinationUri.getHost().equalsIgnoreCase(requestURI.getHost());
			boolean isPortEqual = destinationUri.getPort() == requestURI.getPort();
			// Dropping one trailing slash lets destination '/api/' accept '/api' and '/api/v1' but
			// reject '/apix'.
			String destinationUriPath = destinationUri.getPath().endsWith("/") ? destinationUri.getPath().substring(0,
					destinationUri.getPath().length() - 1) : destinationUri.getPath();
			boolean requestPathStartsWithDestinationPath = requestURI.getPath().equals(destinationUriPath)
					|| requestURI.getPath().startsWith(destinationUriPath + "/");

			if (!(isSchemeEqual && isHostEqual && isPortEqual && requestPathStartsWithDestinationPath)) {
				throw new URISyntaxException(requestURI.toString(), "URIs defined in destination '" + destinationUri
						+ "' and supplied by application code '" + requestURI + "' differ");
			}
		}
	}

	/**
	 * Avoids repeating the destination path: '/api/' and '/v1' give '/api/v1', and '/api/' and
	 * '/api/v1' (the path a checked absolute request carries) also give '/api/v1'; an empty
	 * request path returns the destination path as is.
	 */
	private String concatenateURLPaths(String firstPath, String secondPath) {
		String firstPathWithoutLeadingOrTrailingSlash = firstPath.replaceAll("/$|^/", "");
		String secondPathWithoutLeadingSlash = secondPath.replaceAll("^/", "");
		if (secondPath.isEmpty()) {
			return firstPath;
		} else if (firstPathWithoutLeadingOrTrailingSlash.isEmpty()
				|| secondPathWithoutLeadingSlash.equals(firstPathWithoutLeadingOrTrailingSlash)
				|| secondPathWithoutLeadingSlash.startsWith(firstPathWithoutLeadingOrTrailingSlash + "/")) {
			return "/" + secondPathWithoutLeadingSlash;
		} else {
			return "/" + firstPathWithoutLeadingOrTrailingSlash + "/" + secondPathWithoutLeadingSlash;
		}
	}

}
