package com.sap.core.connectivity.apiext.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds a URI from components that are already encoded, so they are taken as they are.
 */
public class UriFactory {

	/**
	 * @param port
	 *            the port, -1 for none; user info, path, query and fragment may be null
	 */
	public static URI create(String scheme, String rawUserInfo, String host, int port, String rawPath, String rawQuery,
			String rawFragment) throws URISyntaxException {
		StringBuilder uri = new StringBuilder();
		uri.append(scheme).append("://");
		if (rawUserInfo != null) {
			uri.append(rawUserInfo).append('@');
		}
		uri.append(host);
		if (port != -1) {
			uri.append(':').append(port);
		}
		if (rawPath != null) {
			uri.append(rawPath);
		}
		if (rawQuery != null) {
			uri.append('?').append(rawQuery);
		}
		if (rawFragment != null) {
			uri.append('#').append(rawFragment);
		}
		return new URI(uri.toString());
	}
}
