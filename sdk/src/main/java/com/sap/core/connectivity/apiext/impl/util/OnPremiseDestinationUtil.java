package com.sap.core.connectivity.apiext.impl.util;

import com.sap.core.connectivity.apiext.internal.utils.PropertiesUtil;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for OnPremise destinations.
 * 
 */
public class OnPremiseDestinationUtil {
	private static final Logger log = Logger.getLogger(OnPremiseDestinationUtil.class.getName());

	/**
	 * Checks if the destination properties represent an OnPremise proxy type
	 * destination.
	 * 
	 * @param destinationProperties
	 *            the destination properties to check
	 * @return true if OnPremise destination, false otherwise
	 */
	public static boolean isOnPremiseDestination(Properties destinationProperties) {
		// Case-sensitive. A missing ProxyType yields false.
		return "OnPremise".equals(destinationProperties.getProperty("ProxyType"));
	}

	/**
	 * This method is a helper method. It will replace the <code>https</code>
	 * URL scheme for destinations with ProxyType OnPremise to use
	 * <code>http</code>.
	 * 
	 * @param destinationProperties
	 *            properties to convert
	 * @throws IllegalArgumentException
	 *             if destination is not OnPremise Type.
	 * @return cloned properties with replaced URL scheme or old properties if
	 *         nothing to replace
	 */
	public static Properties convertOnPremiseDestinationURLProperties(Properties destinationProperties) {
		if (!isOnPremiseDestination(destinationProperties)) {
			throw new IllegalArgumentException("The ProxyType passed is not OnPremise!");
		}

		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE,
					new StringBuilder("Processing OnPremise properties for destination: ").append(destinationProperties
							.getProperty("Name")).toString());
		}

		Properties enhancedProperties = destinationProperties;
		String destURL = enhancedProperties.getProperty("URL");
		String oAuthURL = enhancedProperties.getProperty("tokenServiceURL");

		boolean isHttpsDestURLPrefix = destURL != null && destURL.startsWith("https://");
		boolean isHttpsOAuthURLPrefix = oAuthURL != null && oAuthURL.startsWith("https://");

		if (isHttpsDestURLPrefix || isHttpsOAuthURLPrefix) {
			enhancedProperties = PropertiesUtil.copyProperties(destinationProperties);
			if (isHttpsDestURLPrefix) {
				String onPremiseDestURL = destURL.replaceFirst("https://", "http://");
				enhancedProperties.setProperty("URL", onPremiseDestURL);
			}
			if (isHttpsOAuthURLPrefix) {
				String onPremiseOAuthURL = oAuthURL.replaceFirst("https://", "http://");
				enhancedProperties.setProperty("tokenServiceURL", onPremiseOAuthURL);
			}
		}

		return enhancedProperties;
	}
}
