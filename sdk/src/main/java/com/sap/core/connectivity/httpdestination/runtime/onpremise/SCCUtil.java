package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility for SAP Cloud Connector versions comparison.
 * 
 */
public class SCCUtil {

	/** The first cloud connector version with reliable connection pooling. */
	static final SCCVersion RELIABLE_SCC_VERSION_CONNECTION_POOLING = new SCCVersion("2.11.0");

	/** The first cloud connector version supporting connection pooling. */
	static final SCCVersion REQUIRED_SCC_VERSION_CONNECTION_POOLING = new SCCVersion("2.8.0");

	/** The first cloud connector version supporting the SSOToken-Base64 header. */
	static final SCCVersion REQUIRED_SCC_VERSION_SSO_TOKEN_BASE64 = new SCCVersion("2.8.0");
	
	/** Logger to use for logging. */
	private static final Logger log = Logger.getLogger(SCCUtil.class.getName());

	/**
	 * Check if the masterVersion is at least 2.8 (which corresponds to the first HTTP connection pooling enabled).
	 *
	 * @param masterVersion master SCC version
	 * @param shadowVersion shadow SCC version
	 * @return {@code true} if connection pooling is supported, {@code false} otherwise
	 */
	boolean isConnectionPoolingSupported(SCCVersion masterVersion, SCCVersion shadowVersion) {
		// Requires master and, when present, shadow to be at least 2.8.0. A null master gives
		// false.
		return SCCVersion.isMatchingRequiredVersion(masterVersion, shadowVersion, REQUIRED_SCC_VERSION_CONNECTION_POOLING);
	}

	/**
	 * Checks if the masterVersion is matching the version with reliable connection pooling.
	 *
	 * It also checks the shadowVersion if specified.
	 *
	 * @param masterVersion  the master version
	 * @param shadowVersion  the shadow version
	 * @return {@code true} if connection pooling is reliable, {@code false} otherwise
	 */
	boolean isConnectionPoolingReliable(SCCVersion masterVersion, SCCVersion shadowVersion) {
		// Uses 2.11.0 as the threshold, so versions from 2.8.0 up to 2.10.x count as supported but
		// not reliable.
		return SCCVersion.isMatchingRequiredVersion(masterVersion, shadowVersion, RELIABLE_SCC_VERSION_CONNECTION_POOLING);
	}


	/**
	 * Check if SSO token base64-encoding supported by the masterVersion.
	 *
	 * @param masterVersion master SCC version
	 * @param shadowVersion shadow SCC version
	 * @return {@code true} if the Base64-encoded SSO token is supported, {@code false} otherwise
	 */
	boolean isBase64SSOTokenSupported(SCCVersion masterVersion, SCCVersion shadowVersion) {
		// Same 2.8.0 threshold as connection pooling, held in its own constant.
		return SCCVersion.isMatchingRequiredVersion(masterVersion, shadowVersion, REQUIRED_SCC_VERSION_SSO_TOKEN_BASE64);
	}
	
	/**
	 * Creates an {@link SCCVersion} object from the connection info properties
	 * 
	 * @param key the property key to read the version from
	 * @param connectionInfo the connection info properties
	 * @return the {@link SCCVersion} object or {@code null} in case of missing or invalid property
	 */
	SCCVersion getSccVersion(String key, Properties connectionInfo) {
		// A missing property gives null here, which the constructor rejects. Absence and bad
		// format therefore both end in the logged warning and a null result.
		final String versionStr = connectionInfo.getProperty(key);
		
		try {
			return new SCCVersion(versionStr);
		} catch (IllegalArgumentException ex) {
			// A non-numeric component such as in "2.x" also lands here, since
			// NumberFormatException is a subclass of IllegalArgumentException.
			log.log(Level.WARNING, String.format("Invalid SCC version: %s", key), ex);
			return null;
		}
	}
	
}
