/*
 * Turns the properties of an LDAP destination into a JNDI environment. ldap.url is first rewritten
 * to carry a Cloud Connector location id. Then each mandatory DirContextProperty is calculated and
 * stored under its JNDI key, so the provider URL picks up the rewritten form. Finally ldap.url is
 * set back to its original value.
 */
package com.sap.core.connectivity.apiext.internal.ldap;

import com.sap.core.connectivity.apiext.internal.utils.PropertiesUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LdapDestinationUtil {

	private static final Logger log = Logger.getLogger(LdapDestinationUtil.class.getName());

	private static final String DESTINATION_TYPE_LDAP = "LDAP";

	private static final String CLOUD_CONNECTOR_LOCATIONID_TEMP_SEPARATOR = "@";

	/**
	 * Compares the Type property case-sensitively with "LDAP"; a missing Type gives false.
	 */
	public static boolean isLdapDestination(Properties destinationProperties) {
		return DESTINATION_TYPE_LDAP.equals(destinationProperties.getProperty("Type"));
	}

	public static Properties convertToLDAPContextProperties(Properties destinationProperties) {
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE,
					new StringBuilder("Processing LDAP properties for destination: ")
							.append(destinationProperties.getProperty("Name")).toString());
		}

		Properties enhancedProps = PropertiesUtil.copyProperties(destinationProperties);

		final String ldapUrl = enhancedProps.getProperty("ldap.url");

		// The location id is embedded only when a URL exists, a location id is set and the proxy
		// type is "OnPremise".
		if (ldapUrl != null && enhancedProps.containsKey("CloudConnectorLocationId")
				&& "OnPremise".equals(enhancedProps.getProperty("ldap.proxyType"))) {
			// inject locationId if needed
			try {
				String locationId = enhancedProps.getProperty("CloudConnectorLocationId");
				URI ldapUri = new URI(ldapUrl);

				// For host "dir" and location "L", the host becomes "L@dir". Building it through
				// URI keeps the scheme, port, path, query and fragment of the original.
				String locationIdHost = new StringBuilder(String.valueOf(locationId))
						.append(CLOUD_CONNECTOR_LOCATIONID_TEMP_SEPARATOR).append(ldapUri.getHost()).toString();

				URI enhancedUri = new URI(ldapUri.getScheme(), ldapUri.getUserInfo(), locationIdHost, ldapUri.getPort(),
						ldapUri.getPath(), ldapUri.getQuery(), ldapUri.getFragment());

				// the temporary separator is swapped for '^' in the final url
				String locationIdUrl = enhancedUri.toString().replace(locationIdHost,
						new StringBuilder(String.valueOf(locationId)).append("^").append(ldapUri.getHost()).toString());

				// This rewritten value is what PROVIDER_URL reads in the loop below.
				enhancedProps.setProperty("ldap.url", locationIdUrl);
			} catch (URISyntaxException e) {
				// On a malformed URL the error is logged, ldap.url stays unchanged, and conversion
				// continues.
				log.log(Level.SEVERE, "Invalid uri: ", e);
			}
		}

		/* calculate the mandatory DirContext properties */
		for (DirContextProperty dirContextProperty : DirContextProperty.values()) {
			// isMandatory reads the alias settings rather than the computed JNDI keys, so the
			// order of values() does not change the outcome.
			if (dirContextProperty.isMandatory(enhancedProps)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, new StringBuilder("Calculating LDAP DirContext for destination: ")
							.append(destinationProperties.getProperty("Name")).toString());
				}

				String dirContextValue = dirContextProperty.calculateDirContextValue(enhancedProps);
				// A missing required input, such as an absent ldap.url or an absent principal
				// under basic authentication, stops the conversion.
				if (dirContextValue == null)
					throw new IllegalArgumentException(
							new StringBuilder("Mandatory LDAP context property ").append(dirContextProperty)
									.append(" cannot be calculated based on provided properties.").toString());

				// put in context related properties
				enhancedProps.put(dirContextProperty.key(), dirContextValue);
			}
		}

		// back to original
		enhancedProps.setProperty("ldap.url", ldapUrl);

		// The result holds the original ldap.url while the JNDI provider URL holds the rewritten
		// one. The restore never receives null, because a missing ldap.url already failed in the
		// loop.
		return enhancedProps;
	}
}
