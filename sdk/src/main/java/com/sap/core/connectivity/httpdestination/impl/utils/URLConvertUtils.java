/*
 * Turns a destination URL string and an optional request URI into one absolute URI. convertUrl
 * parses the destination, runs check to reject a request that names a different scheme, host, port
 * or path, then joins the two raw paths with concatenateURLPaths. Scheme, host and port always
 * come from the destination, while user info, query and fragment come from the request when one is
 * given.
 */
package com.sap.core.connectivity.httpdestination.impl.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Logger;

public class URLConvertUtils {

	private final static Logger log = Logger.getLogger(URLConvertUtils.class);

	public URI convertUrl(URI requestURI, String destUrlStr) throws URISyntaxException {

		URI destURI = new URI(destUrlStr);
		if (requestURI != null) {
			String requestPath = requestURI.getRawPath();
			if (log.isDebugEnabled()) {
				log.debug("Will convert request path: " + requestPath);
			}
			String destUrlPath = destURI.getRawPath();

			// Throws before any URI is built, so a mismatching absolute request never yields a
			// result; a relative request skips the check.
			check(requestURI, destUrlStr);

			requestPath = concatenateURLPaths(destUrlPath, requestPath);
			if (log.isDebugEnabled()) {
				log.debug("Converted request path: " + requestPath);
			}
			// recreate the URL
			return URIUtils.createURI(destURI.getScheme(), requestURI.getRawUserInfo(), destURI.getHost(), destURI.getPort(), requestPath,
					requestURI.getRawQuery(), requestURI.getRawFragment());
		} else {
			// request is empty, entire destination URI will be returned
			String requestPath = destURI.getRawPath();
			// Forces exactly one leading slash, so an empty destination path becomes "/".
			requestPath = requestPath.replaceAll("^/", "");
			requestPath = "/" + requestPath;
			return URIUtils.createURI(destURI.getScheme(), destURI.getRawUserInfo(), destURI.getHost(), destURI.getPort(), requestPath,
					destURI.getRawQuery(), destURI.getRawFragment());

		}
	}

	/**
	 * Checks if the constructed {@link URI} could be resolved against the
	 * currently targeted URI, throws {@link URISyntaxException} if the two are
	 * not the same
	 * 
	 * @param requestURI
	 * @throws URISyntaxException
	 */
	private void check(URI requestURI, String destUrlStr) throws URISyntaxException {
		if (requestURI.getHost() != null) {
			URI destinationUri = new URI(destUrlStr);
			boolean isSchemeEqual = destinationUri.getScheme().equalsIgnoreCase(requestURI.getScheme());
			boolean isHostEqual = destinationUri.getHost().equalsIgnoreCase(requestURI.getHost());
			boolean isPortEqual = destinationUri.getPort() == requestURI.getPort();

			// Drops one trailing slash, so destination "/api/" compares as "/api".
			String destinationUriPath = destinationUri.getPath().endsWith("/") ? destinationUri.getPath().substring(0,
					destinationUri.getPath().length() - 1) : destinationUri.getPath();
			// Normalizing removes "." and ".." segments: "/api/x/../y" becomes "/api/y", which
			// passes for "/api", while "/apix" fails.
			String normalizedRequestPath = new URI(null, null, requestURI.getPath(), null).normalize().getPath();
			boolean requestPathStartsWithDestinationPath = destinationUriPath.isEmpty()
					|| normalizedRequestPath.equals(destinationUriPath)
					|| normalizedRequestPath.startsWith(destinationUriPath + "/");
			if (!(isSchemeEqual && isHostEqual && isPortEqual && requestPathStartsWithDestinationPath)) {
				throw new URISyntaxException(requestURI.toString(), "URIs defined in destination '" + destinationUri
						+ "' and supplied by application code '" + requestURI + "' differ");
			}
		}
	}

	public String concatenateURLPaths(String firstPath, String secondPath) {

		if (firstPath == null || secondPath == null) {
			throw new IllegalArgumentException("Cannot concatenate paths which are not defined (null)!");
		}

		// Only a single slash is stripped at each end; the second path keeps any trailing slash.
		String firstTrimmed = firstPath.replaceAll("/$|^/", "");
		String secondTrimmed = secondPath.replaceAll("^/", "");

		// An empty second path returns the first unchanged, untrimmed.
		if (secondPath.isEmpty()) {
			return firstPath;
		}

		// Avoids doubling a prefix the request already holds: "/api/" with "/api/v1" gives
		// "/api/v1", whereas "/api" with "/users" gives "/api/users".
		if (firstTrimmed.isEmpty() || secondTrimmed.equals(firstTrimmed) || secondTrimmed.startsWith(firstTrimmed + "/")) {
			return "/" + secondTrimmed;
		}

		return "/" + firstTrimmed + "/" + secondTrimmed;

	}

	public URI getDestinationURI(String destUrlStr) throws URISyntaxException, MalformedURLException {

		// Parsing as a URL first makes an unknown protocol fail with MalformedURLException.
		URL destUrl = new URL(destUrlStr);
		return destUrl.toURI();
	}
}
