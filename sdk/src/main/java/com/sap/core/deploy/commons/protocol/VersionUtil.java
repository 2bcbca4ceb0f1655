package com.sap.core.deploy.commons.protocol;

import com.sap.core.deploy.commons.exception.ProtocolVersionInitializationException;
import com.sap.core.deploy.commons.protocol.api.IVersion;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class VersionUtil {

	public static final String ACCEPT_HEADER = "Accept";
	public static final String VERSION_KEY = "version";

	/**
	 * Throws if the header holds a malformed version or more than one version parameter. A header
	 * with no version gives NO_PROTOCOL_VERSION.
	 */
	public static ClientCompatibilityMode getClientCompatibilityMode(String acceptHeaderValue)
			throws ProtocolVersionInitializationException {

		IVersion clientVersion = getProtocolVersion(acceptHeaderValue);

		return getClientCompatibilityMode(clientVersion);
	}

	public static ClientCompatibilityMode getClientCompatibilityMode(IVersion clientVersion) {

		if (null == clientVersion) {
			return ClientCompatibilityMode.NO_PROTOCOL_VERSION;
		}

		// The comparison returns the server minus the client. For example, client 2.1 against
		// server 2.2 gives 1, which is PREVIOUS_MINOR. Client 1.25 gives 1 with a different major,
		// which is PREVIOUS_MAJOR.
		int compareTo = clientVersion.compareTo(ProtocolVersion.SERVER_VERSION);

		ClientCompatibilityMode compatibilityMode;
		if (compareTo == 0) {
			compatibilityMode = ClientCompatibilityMode.EQUAL_PROTOCOL_VERSION;
		} else if (compareTo > 0) {
			if (clientVersion.getMajor() == ProtocolVersion.SERVER_VERSION.getMajor()) {
				compatibilityMode = ClientCompatibilityMode.PREVIOUS_MINOR_PROTOCOL_VERSION;
			} else {
				compatibilityMode = ClientCompatibilityMode.PREVIOUS_MAJOR_PROTOCOL_VERSION;
			}
		} else {
			// A newer client such as 2.3 or 3.0 lands here. With ProtocolVersion, a null
			// SERVER_VERSION also returns -1 and lands here.
			compatibilityMode = ClientCompatibilityMode.INCOMPATIBLE_PROTOCOL_VERSION;
		}
		return compatibilityMode;
	}

	public static IVersion getProtocolVersion(String acceptHeaderValue) throws ProtocolVersionInitializationException {
		if (null == acceptHeaderValue) {
			return null;
		}
		// This substring pre-check is case-sensitive, so "Version=2.2" returns null without
		// parsing. Any occurrence of "version", even inside a media type, still goes on to full
		// parsing.
		if (!acceptHeaderValue.contains(VERSION_KEY)) {
			return null;
		}
		Header acceptHeader = new BasicHeader("Accept", acceptHeaderValue);
		// Commas separate elements and semicolons separate parameters. For example,
		// "application/json;version=2.2" gives one element with the parameter version=2.2.
		HeaderElement[] headerElements = acceptHeader.getElements();
		IVersion foundVersion = null;

		for (HeaderElement element : headerElements) {

			// Elements with parameters carry the version as a parameter; otherwise the
			// element itself is checked as a name/value pair
			if (element.getParameterCount() != 0) {

				NameValuePair[] parameters = element.getParameters();
				for (NameValuePair pair : parameters) {

					// foundVersion is threaded through every call, so a second version anywhere in
					// the header throws.
					foundVersion = getVersion(acceptHeaderValue, foundVersion, pair.getName(), pair.getValue());
				}

			} else {
				foundVersion = getVersion(acceptHeaderValue, foundVersion, element.getName(), element.getValue());
			}
		}

		return foundVersion;
	}

	private static IVersion getVersion(String acceptHeaderValue, IVersion foundVersion, String name, String value)
			throws ProtocolVersionInitializationException {

		IVersion version = getVersion(name, value);
		if (null != version) {

			if (null != foundVersion) {
				// Throws even when both version values are identical.
				throw new ProtocolVersionInitializationException("Duplicate \"" + VERSION_KEY
						+ "\" elements found in HTTP Accept header: " + acceptHeaderValue);
			}
			foundVersion = version;
		}

		return foundVersion;
	}

	/**
	 * Returns a IVersion object parsed from given value if the key is {@link #VERSION_KEY}. If the version is not a
	 * valid IVersion, a {@link ProtocolVersionInitializationException} will be thrown from the constructor.
	 * 
	 * @param key
	 *            the key to match {@link #VERSION_KEY}
	 * @param versionValue
	 *            the value to be parsed to a IVersion representation.
	 * @return a valid IVersion object or null if no matching key or no value was found.
	 * @throws ProtocolVersionInitializationException
	 *             if an invalid version was found in the passed value.
	 */
	private static IVersion getVersion(String key, String versionValue) throws ProtocolVersionInitializationException {
		// The key is trimmed and matched case-sensitively. A bare "version" with no value returns
		// null, so it is ignored and does not count as a duplicate.
		if (VERSION_KEY.equals(key.trim())) {
			// The value is trimmed before parsing. An invalid value throws instead of being
			// skipped.
			return (null == versionValue) ? (null) : (new ProtocolVersion(versionValue.trim()));
		} else {
			return null;
		}
	}
}
