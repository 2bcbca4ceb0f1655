package com.sap.core.connectivity.httpdestination.impl.utils;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.ProxyType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class HttpDestinationInfoUtils {

	/**
	 * Map used to translate between the ProxyType enum and its string representation. 
	 */	
	private static final Map<ProxyType, String> enumToStringProxyType = new HashMap<ProxyType, String>();
	
	static {
		// Only these three types are mapped. getProxyTypeValue returns null for any other proxy
		// type or a null one.
		enumToStringProxyType.put(ProxyType.INTERNAL, "Internal");
		enumToStringProxyType.put(ProxyType.INTERNET, "Internet");
		enumToStringProxyType.put(ProxyType.ON_PREMISE, "OnPremise");
	}
	
	/**
	 * Determines whether the proxy type of the supplied HttpDestination is On-Premise. 
	 * 
	 * @param info the HttpDestinationInfo wrapping the destination to determine type.
	 * @return 'true' when the proxy type is On-Premise, 'false' otherwise.
	 */
	public static boolean isOnPremiseDestination(HttpDestinationInfo info) {
		// Enum constants can be compared by reference. A null proxy type gives false.
		return ProxyType.ON_PREMISE == info.getProxyType();
	}
	
	/**
	 * Returns the String representation of the proxy type  enum specified in 
	 * the supplied HttpDestinationInfo.
	 *   
	 * @param info the HttpDestinationInfo wrapping the destination for which to retrieve proxy type value.
	 * @return the String value of the proxy type enum.
	 */
	public static String getProxyTypeValue(HttpDestinationInfo info) {
		return enumToStringProxyType.get(info.getProxyType());
	}
	
	/**
	 * Extends the destination URL with request URL
	 * 
	 * @param requestURI The request URI. Can be null.
	 * @param httpDestinationInfo HTTP destination info
	 * @return The extended URI
	 * @throws URISyntaxException when the URIs are invalid or the request URI differs from the destination URI
	 */
	public static URI convertUrl(URI requestURI, HttpDestinationInfo httpDestinationInfo) throws URISyntaxException {
		// The destination URL is parsed again on every call. If it cannot be parsed,
		// URISyntaxException is thrown before the request URI is looked at.
		URI destURI = new URI(httpDestinationInfo.getDestinationUrl());
		if (requestURI != null) {
			check(requestURI, destURI, httpDestinationInfo);
			// Scheme, host and port always come from the destination, while user info, query and
			// fragment come from the request. The path is the destination path followed by the
			// request path.
			String requestPath = URIUtils.concatenateURLPaths(destURI.getRawPath(), requestURI.getRawPath());
			return URIUtils.createURI(destURI.getScheme(), requestURI.getRawUserInfo(), destURI.getHost(),
					destURI.getPort(), requestPath, requestURI.getRawQuery(), requestURI.getRawFragment());
		} else {
			// With no request URI, every part comes from the destination. A leading slash is
			// stripped and then re-added, so "api" and "/api" both become "/api", and an empty
			// path becomes "/".
			String requestPath = destURI.getRawPath();
			requestPath = requestPath.replaceAll("^/", ""); // make sure the path starts with a '/'
			requestPath = "/" + requestPath;
			return URIUtils.createURI(destURI.getScheme(), destURI.getRawUserInfo(), destURI.getHost(),
					destURI.getPort(), requestPath, destURI.getRawQuery(), destURI.getRawFragment());
		}
	}

	private static void check(URI requestURI, URI destinationURI, HttpDestinationInfo httpDestinationInfo)
			throws URISyntaxException {
		// A request URI without a host, such as a relative path, is never checked and is simply
		// appended to the destination path.
		if (requestURI.getHost() != null) {

			// On-premise destinations accept any request scheme. Other destinations need the same
			// scheme, compared case-insensitively.
			boolean isSchemeEqual = (HttpDestinationInfoUtils.isOnPremiseDestination(httpDestinationInfo)) ? true
					: (destinationURI.getScheme().equalsIgnoreCase(requestURI.getScheme()));
			boolean isHostEqual = destinationURI.getHost().equalsIgnoreCase(requestURI.getHost());
			// A request without an explicit port (-1) matches any destination port.
			boolean isPortEqual = (requestURI.getPort() == -1) ? true : (destinationURI.getPort() == requestURI
					.getPort());
			// remove trailing slash
			String destinationUriPath = destinationURI.getPath().endsWith("/") ? destinationURI.getPath().substring(0,
					destinationURI.getPath().length() - 1) : destinationURI.getPath();
			// The prefix test uses decoded, normalized paths with one trailing slash removed and matches
			// whole segments, so destination "/api/" accepts request "/api/v1".
			String requestUriPath = new URI(null, null, requestURI.getPath(), null).normalize().getPath();
			boolean requestPathStartsWithDestinationPath = requestUriPath.equals(destinationUriPath)
					|| requestUriPath.startsWith(destinationUriPath + "/");
			if (!isSchemeEqual || !isHostEqual || !isPortEqual || !requestPathStartsWithDestinationPath) {
				throw new URISyntaxException(requestURI.toString(), "URIs defined in destination '" + destinationURI
						+ "' and supplied by application code '" + requestURI + "' differ");
			}
		}
	}
}
