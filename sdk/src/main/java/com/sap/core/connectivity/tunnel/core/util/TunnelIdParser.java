/*
 * Parses a tunnel ID as a URI into a TunnelIdModel of scheme, account and location. One leading
 * slash is dropped from the path, which is then split on "/". The first segment is the account for
 * the "account" scheme or any scheme ForwardingTunnelType supports, and the second is the location
 * only for "account".
 */
package com.sap.core.connectivity.tunnel.core.util;

import java.net.URI;
import java.net.URISyntaxException;

public class TunnelIdParser {
	
	public final static String TUNNELID_SCHEME_ACCOUNT = "account";

	public TunnelIdModel parse(String tunnelId) throws URISyntaxException {
		if (tunnelId == null || tunnelId.isEmpty())
			throw new IllegalArgumentException("Wrong tunnel ID - cannot be null or empty string!");

		URI tunnelIdUri = new URI(tunnelId);

		TunnelIdModel model = new TunnelIdModel();
		model.setScheme(tunnelIdUri.getScheme());
		
		// For example, "account:/a1/loc" has path "/a1/loc", which becomes "a1/loc" and then
		// ["a1", "loc"].
		String path = denormalizePath(tunnelIdUri.getPath());
		String[] subPaths = path.split("/");

		model.setAccount(extractAccountName(tunnelIdUri.getScheme(), subPaths));
		model.setLocation(extractLocationFromPath(tunnelIdUri.getScheme(), subPaths));

		return model;
	}
	
	/**
	 * Unlike parse, this skips the null and empty check; the result is null for schemes that carry
	 * no account.
	 */
	public String extractAccountName(String tunnelId) throws URISyntaxException {
		URI tunnelIdUri = new URI(tunnelId);
		
		String path = denormalizePath(tunnelIdUri.getPath());
		String[] subPaths = path.split("/");
		
		return extractAccountName(tunnelIdUri.getScheme(), subPaths);
	}
	
	private String extractAccountName(String scheme, String[] subPaths) {
		String accountName = null;
		if (isAccountScheme(scheme) || isForwardingTunnelScheme(scheme)) {
			if (subPaths == null || subPaths.length == 0 || subPaths[0] == null)
				throw new IllegalArgumentException("Missing account name!");
			
			accountName = subPaths[0];
		}
		
		return accountName;
	}
	
	private String extractLocationFromPath(String scheme, String[] subPaths) {
		if (isAccountScheme(scheme)) {
			// The location is null when absent, as in "account:/a1", or when a trailing slash
			// leaves no second segment.
			if (subPaths == null || subPaths.length < 2 || isEmpty(subPaths[1]))
				return null;
			
			return subPaths[1];
		}
		
		return null;
	}
	
	private String denormalizePath(String path) {
		if (path.startsWith("/")) {
			return path.substring(1);
		} else {
			return path;
		}
	}
	
	private boolean isAccountScheme(String scheme) {
		return TUNNELID_SCHEME_ACCOUNT.equals(scheme);
	}
	
	private boolean isForwardingTunnelScheme(String scheme) {
		return ForwardingTunnelType.isUriSchemeSupported(scheme);
	}
	
	private boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
