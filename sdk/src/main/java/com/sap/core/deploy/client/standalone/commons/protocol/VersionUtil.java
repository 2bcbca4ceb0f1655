package com.sap.core.deploy.client.standalone.commons.protocol;

import com.sap.core.deploy.client.standalone.commons.exception.ProtocolVersionInitializationException;
import com.sap.core.deploy.client.standalone.commons.protocol.api.IVersion;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

/**
 * Utility class for version handling
 */
public class VersionUtil {

	public static final String ACCEPT_HEADER = "Accept";
	// version key name used in Accept header
	public static final String VERSION_KEY = "version";

    /**
     * Checks the protocol version in the value of the HTTP {@code Accept} header
     * and returns whether the client has the same, or a previous version
     * comparing to the one of the server or it is not compatible with the
     * server.
     *
     * @param acceptHeaderValue
     *            an {@code Accept} header value
     * @return an enum value describing the mode of client compatibility.
     *
     * @throws ProtocolVersionInitializationException
     */
    public static ClientCompatibilityMode getClientCompatibilityMode(final String acceptHeaderValue)
        throws ProtocolVersionInitializationException {
        // Throws when the version is malformed or appears twice. A header with no version yields
        // NO_PROTOCOL_VERSION.
        final IVersion clientVersion = getProtocolVersion(acceptHeaderValue);
        return getClientCompatibilityMode(clientVersion);
    }

    /**
     * Checks the given client protocol version and returns whether the client
     * has the same, or a previous version comparing to the one of the server
     * or it is not compatible with the server.
     *
     * @param clientVersion
     *            the version we want to check
     * @return an enum value describing the mode of client compatibility.
     */
    public static ClientCompatibilityMode getClientCompatibilityMode(final IVersion clientVersion) {
        final ClientCompatibilityMode compatibilityMode;
        if (clientVersion == null) {
            compatibilityMode = ClientCompatibilityMode.NO_PROTOCOL_VERSION;
        } else {
            // compareTo returns server minus client, so a positive result means the server is
            // newer. With server 2.2: client 2.1 gives 1 (previous minor), client 1.25 gives 1
            // (previous major), and client 3.0 gives -1 (incompatible).
            final int compareTo = clientVersion.compareTo(ProtocolVersion.SERVER_VERSION);
            if (compareTo == 0) {
                compatibilityMode = ClientCompatibilityMode.EQUAL_PROTOCOL_VERSION;
            } else if (compareTo > 0) {
                if (clientVersion.getMajor() == ProtocolVersion.SERVER_VERSION.getMajor()) {
                    compatibilityMode = ClientCompatibilityMode.PREVIOUS_MINOR_PROTOCOL_VERSION;
                } else {
                    compatibilityMode = ClientCompatibilityMode.PREVIOUS_MAJOR_PROTOCOL_VERSION;
                }
            } else {
                compatibilityMode = ClientCompatibilityMode.INCOMPATIBLE_PROTOCOL_VERSION;
            }
        }
        return compatibilityMode;
    }

	/**
	 * @param acceptHeaderValue
	 *            an {@code Accept} header value
	 * @return the version found in the header after parsing it, or
	 *         {@code null} when no "version" is found.
	 * @throws ProtocolVersionInitializationException
	 */
	public static IVersion getProtocolVersion(
			final String acceptHeaderValue) throws ProtocolVersionInitializationException {
	    // fast check, avoiding expensive parsing
	    if (acceptHeaderValue == null 
	            || !acceptHeaderValue.contains(VERSION_KEY)) {
	        return null;
	    }
		// Reaching here only means "version" appears somewhere in the value, possibly inside a
		// media type, so the parse below decides. The test above is case-sensitive.
		final Header acceptHeader = new BasicHeader(ACCEPT_HEADER, acceptHeaderValue);
		final HeaderElement[] headerElements = acceptHeader.getElements();
		IVersion foundVersion = null;
		// An element with parameters, such as "application/json;version=2.2", is searched only in
		// its parameters. A bare "version=2.2" element is checked by its own name and value.
		for (final HeaderElement element : headerElements) {
		    if (element.getParameterCount() == 0) {
		        // maybe the "version=<value>" is misplaced - not a parameter,
                // but just an element of the header
		        // try to parse it and hope this is it
		        foundVersion = getVersion(acceptHeaderValue, foundVersion, element.getName(), element.getValue());
		    } else {
		        // check all parameters
    			for (final NameValuePair pair : element.getParameters()) {
    			    foundVersion = getVersion(acceptHeaderValue, foundVersion, pair.getName(), pair.getValue());
    			}
		    }
		}
		return foundVersion;
	}

    /**
     * Tries to find the version in one of the key-value pairs
     * 
     * @throws ProtocolVersionInitializationException
     */
    private static IVersion getVersion(final String acceptHeaderValue, IVersion foundVersion, final String name,
            final String value) throws ProtocolVersionInitializationException {
        // foundVersion carries across all elements and parameters, so a second match anywhere in
        // the header throws.
        final IVersion version = getVersion(name, value);
		if (version != null) {
		    // duplicate "version" parameter value?
		    if (foundVersion != null) {
		        throw new ProtocolVersionInitializationException(
		                "Duplicate \"" + VERSION_KEY + "\" elements found in HTTP Accept header: " + acceptHeaderValue);
		    }
		    foundVersion = version;
		}
        return foundVersion;
    }
	
	// checks the key and if found instantiates the version object
    private static IVersion getVersion(final String key, final String versionValue)
        throws ProtocolVersionInitializationException {
        // The key must match exactly after trimming, including case. A "version" with no value
        // gives null rather than an error, while an unparsable value passes the exception up.
        if (VERSION_KEY.equals(key.trim())) {
		    return versionValue == null ? null : new ProtocolVersion(versionValue.trim());
		}
        return null;
	}

}
