package com.sap.core.connectivity.httpdestination.impl.utils;

import com.sap.core.connectivity.apiext.utils.UriConverter;
import com.sap.core.connectivity.apiext.utils.UriFactory;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URI helpers for destination and request URLs, over the connectivity utilities.
 */
public final class URIUtils {

	private URIUtils() {
	}

	/**
	 * Builds a URI from components that are already encoded.
	 */
	public static URI createURI(String scheme, String rawUserInfo, String host, int port, String rawPath,
			String rawQuery, String rawFragment) throws URISyntaxException {
		return UriFactory.create(scheme, rawUserInfo, host, port, rawPath, rawQuery, rawFragment);
	}

	/**
	 * Appends the request path to the destination path, unless the request path already starts
	 * with it: "/a" + "b" and "/a" + "/a/b" both give "/a/b".
	 */
	public static String concatenateURLPaths(String destinationPath, String requestPath) {
		return UriConverter.concatenateURLPaths(destinationPath, requestPath);
	}
}
