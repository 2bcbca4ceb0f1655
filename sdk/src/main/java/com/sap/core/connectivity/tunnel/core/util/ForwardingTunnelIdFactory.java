package com.sap.core.connectivity.tunnel.core.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds tunnel identifier strings as URIs: the scheme comes from the tunnel type, the authority
 * from an optional cloud domain and location, and the path from exactly two segments, account then
 * instance. Invalid input raises IllegalArgumentException, including URI construction failures,
 * which are wrapped.
 */
public class ForwardingTunnelIdFactory {

	/*
	 * Create a tunnel id with no host
	 */
	public static String createTunnelId(ForwardingTunnelType type,
			String account, String instance) {
		// Passing null for both leaves the authority empty, so the id has no host part.
		return createTunnelId(null, null, type, account, instance);
	}

	public static String createTunnelId(String sccLocation,
			String cloudLandscapeDomain, ForwardingTunnelType type,
			String account, String instance) {
		// Checked first, because getUriScheme on a null type would fail with a less descriptive
		// exception.
		validateNotNull(type);
		try {
			// The four-argument URI constructor takes scheme, host, path and fragment, so the
			// authority string fills the host position; the fragment is null.
			return new URI(type.getUriScheme(), createAuthority(sccLocation,
					cloudLandscapeDomain), createPathEntry(account)
					+ createPathEntry(instance), null).toString();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(
					"Unable to generate tunnel identifier", e);
		}
	}

	private static String createAuthority(String sccLocation,
			String cloudLandscapeDomain) {

		String uriAuthority = "";

		// The domain is the base of the authority; without it the result stays empty.
		if (cloudLandscapeDomain != null && !cloudLandscapeDomain.isEmpty()) {
			uriAuthority = cloudLandscapeDomain;
		}

		// null sccLocation is valid argument
		if (!uriAuthority.isEmpty() && sccLocation != null
				&& !sccLocation.isEmpty()) {
			// For location "loc" and domain "dom" this yields "loc@dom"; a location without a
			// domain is ignored and yields "".
			uriAuthority = sccLocation + "@" + cloudLandscapeDomain;
		}

		return uriAuthority;
	}

	/**
	 * For account "acc" and instance "inst" the two calls concatenate to "/acc/inst".
	 */
	private static String createPathEntry(String value) {
		validatePathLevelArgument(value);
		return "/" + value;
	}

	private static void validateNotNull(Object o) {
		if (o == null) {
			throw new IllegalArgumentException("Argument cannot be null");
		}
	}

	private static void validateNotEmpty(String value) {
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("Argument cannot be empty");
		}
	}

	private static void validatePathLevelArgument(String value) {
		validateNotEmpty(value);

		// A slash would add a path level and break the fixed two-segment layout of the id.
		if (value.contains("/")) {
			throw new IllegalArgumentException(
					"Path level entry should not contain path separator '/'");
		}
	}
}
