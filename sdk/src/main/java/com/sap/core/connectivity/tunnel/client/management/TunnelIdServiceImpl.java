package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelIdService;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Creates and validates identifier for connectivity tunnel.
 */
public class TunnelIdServiceImpl implements TunnelIdService {

	private final String ACCOUNT_SCHEME = "account";
	
	/**
	 * Creates new identifier according to given scheme.
	 * 
	 * @param scheme scheme
	 * @param id identifier
	 * @return constructed identifier
	 * @throws IllegalArgumentException In case of invalid arguments.
	 */
	public String createId(final String scheme, final String id) {
		validateNotEmpty(scheme);
		validateNotEmpty(id);

		try {
			return (new URI(scheme, "", normalizePath(id), null)).toString();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Unable to generate tunnel identifier", e);
		}
	}

	/**
	 * Creates new identifier based on subaccount name.
	 * @param subaccount subaccount name
	 * @return tunnel identifier
	 * @throws IllegalArgumentException in case of invalid subaccount name
	 */
	public String createIdForAccount(String subaccount) {
		validateNotEmpty(subaccount);

		try {
			// Same form as createId with the fixed scheme, so getAccount can read it back.
			return (new URI(ACCOUNT_SCHEME, "", normalizePath(subaccount), null)).toString();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(subaccount, e);
		}
	}
	
	/**
	 * Extracts subaccount name.
	 * @param tunnelId tunnel identifier 
	 * @return subaccount name or null if scheme is unknown
	 * @throws IllegalArgumentException in case of invalid identifier
	 */
	public String getAccount(String tunnelId) {
		try {
			URI id = new URI(tunnelId);
			//Resolve only acct schemes
			if (!ACCOUNT_SCHEME.equals(id.getScheme())) {
				// Identifiers of other schemes give null rather than an error.
				return null;
			}
			//Resolve path
			return extractAccountFromPath(id.getPath());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Tunnel identifier is not an URI", e);
		}
	}
	
	/**
	 * Extracts account part from path.
	 * @param path path
	 * @return account name
	 */
	private String extractAccountFromPath(String path) {
		// getPath() is null for opaque URIs such as "account:abc".
		if (path == null) {
			throw new IllegalArgumentException("Invalid tunnel identifier - account cannot be extracted");
		}
		String accountPath = denormalizePath(path);
		String[] pathElements = accountPath.split("/");
		// Only an all-slash path such as "///" splits to nothing. An empty path gives one empty
		// element, and "" is returned.
		if (pathElements.length == 0) {
			throw new IllegalArgumentException("Invalid tunnel identifier - account cannot be extracted");
		}
		// Only the first segment counts, so "/a/b" yields "a".
		return pathElements[0];
	}
	
	private String normalizePath(final String path) {
		if (path.startsWith("/")) {
			return path;
		}
		return "/" + path;
	}
	
	private String denormalizePath(String path) {
		if (path.startsWith("/")) {
			return path.substring(1);
		}
		return path;
	}

	private void validateNotEmpty(String param) {
		if (param == null || param.isEmpty()) {
			throw new IllegalArgumentException("Argument cannot be empty");
		}
	}

}
