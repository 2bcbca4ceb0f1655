/*
 * Resolves the URI an application supplies against the URL configured for a destination. For a
 * non-null request URI, convertUrl parses the destination URL and lets check reject an absolute
 * request that points elsewhere. It then joins the two paths with concatenateURLPaths and builds
 * the result from the destination's scheme, host and port plus the request's user info, query and
 * fragment. For a null request URI the destination URL itself is rebuilt with a leading slash on
 * its path. getDestinationURI is a separate parse through java.net.URL.
 */
package com.sap.core.connectivity.httpdestination.client;

import com.sap.core.connectivity.destinations.configuration.DestinationRuntimeException;
import com.sap.core.connectivity.httpdestination.common.URIUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Logger;

public class URLConvertUtils {

	private Logger log = Logger.getLogger(URLConvertUtils.class);
	
	/**
	 * Converts relative request path into absolute URI using destination url specified
	 * @param requestURI
	 * @param destUrlStr
	 * @throws URISyntaxException
	 */
	public URI convertUrl(URI requestURI, String destUrlStr) throws URISyntaxException {
		
		// A malformed destination string fails here with URISyntaxException, before the request is
		// looked at.
		URI destURI = new URI(destUrlStr);
		
		if(requestURI != null) {
			
			String requestPath = requestURI.getRawPath();
			
			log.debug("Will convert request path: " + requestPath);
			
			String destUrlPath = destURI.getRawPath();
	
			// Only a request with a host is checked; on a mismatch this throws
			// DestinationRuntimeException and no URI is built.
			check(requestURI, destUrlStr);
			
			log.debug("Converted request path: " + requestPath);
		
			// With destination path /api/v1, request path /orders becomes /api/v1/orders, while a
			// request path of /api/v1/orders is kept as it is.
			requestPath = concatenateURLPaths(destUrlPath, requestPath);
			
			return URIUtils.createURI(destURI.getScheme(),
					                  requestURI.getRawUserInfo(),
					                  destURI.getHost(),
					                  destURI.getPort(),
					                  requestPath,
					                  requestURI.getRawQuery(),
					                  requestURI.getRawFragment());
		}
		else {
			
			String requestPath = destURI.getRawPath();
			
			//Make sure the path starts with a slash
			requestPath = requestPath.replaceAll("^/", "");
			requestPath = "/" + requestPath;
			
			return URIUtils.createURI(destURI.getScheme(),
	                destURI.getRawUserInfo(),
	                destURI.getHost(),
	                destURI.getPort(),
	                requestPath,
	                destURI.getRawQuery(),
	                destURI.getRawFragment());		
		}
	}

	/**
	 * If the request url has a host, checks that its scheme, host and port match the destination url
	 * and that its path starts with the destination path
	 *  
	 *  
	 * @param requestURI
	 * @param destUrlStr
	 */
	private void check(URI requestURI, String destUrlStr) {

		if (requestURI.getHost() != null) {
			try {
				final URI destinationUri = new URI(destUrlStr);

				final boolean isSchemeEqual = destinationUri.getScheme().equalsIgnoreCase(requestURI.getScheme());
				final boolean isHostEqual = destinationUri.getHost().equalsIgnoreCase(requestURI.getHost());
				
				// Ports are compared as getPort returns them, which is -1 when no port is written,
				// so a URL without a port and the same URL with port 80 count as different.
				final boolean isPortEqual = destinationUri.getPort() == requestURI.getPort();
				
				final String destinationUriPath = destinationUri.getPath().endsWith("/")
		                ? destinationUri.getPath().substring(0, (destinationUri.getPath().length() - 1)) : destinationUri.getPath();
		        // Matching is on whole segments: a destination path of /api, with or without a
		        // trailing slash, accepts /api and /api/x but rejects /apix.
		        final boolean requestPathStartsWithDestinationPath = requestURI.getPath().equals(destinationUriPath)
		                || requestURI.getPath().startsWith(destinationUriPath + "/");

				if (!isSchemeEqual || !isHostEqual || !isPortEqual || !requestPathStartsWithDestinationPath) 
				{
					throw new DestinationRuntimeException("URLs defined in destination '" + destinationUri
							+ "' and supplied by application code '" + requestURI + "' differ");
				}
			} catch (URISyntaxException e) {
				throw new DestinationRuntimeException(e);
			}
		}  
	}

	/**
	 * Concatenates the destination and request urls. Destination url provides prefix and request url paths
	 * 
	 * @param destUrlPath
	 * @param requestPath
	 */
	public String concatenateURLPaths(final String destUrlPath, final String requestPath) {
		if ((destUrlPath != null) && (requestPath != null)) {
			// Drops one leading and one trailing slash from the destination path and one leading
			// slash from the request path, so the comparisons below ignore them.
			final String destUrlPathCleaned = destUrlPath.replaceAll("/$|^/", "");
			final String requestPathCleaned = requestPath.replaceAll("^/", "");
			// An empty request path returns the destination path untouched, slashes included.
			if (requestPath.isEmpty()) {
				return destUrlPath;
			} else {
				// An empty destination prefix, or a request that already equals or starts with the
				// prefix segment, yields the request alone; destination /api/ with request api/x
				// gives /api/x rather than /api/api/x.
				if (destUrlPathCleaned.isEmpty() || requestPathCleaned.equals(destUrlPathCleaned)
						|| requestPathCleaned.startsWith(destUrlPathCleaned + "/")) {
					return "/" + requestPathCleaned;
				} else {
					return "/" + destUrlPathCleaned + "/" + requestPathCleaned;
				}
			}
		} else {
			throw new DestinationRuntimeException("Cannot concatenate paths which are not defined (null)!");
		}
	}
	
	
	/**
	 * Parses through java.net.URL, so an unknown protocol fails with MalformedURLException and a
	 * URL that is not a valid URI fails in toURI with URISyntaxException.
	 */
	public URI getDestinationURI(String destUrlStr) throws URISyntaxException, MalformedURLException {

		URL destUrl = new URL(destUrlStr);

		return destUrl.toURI();

	}	
}
