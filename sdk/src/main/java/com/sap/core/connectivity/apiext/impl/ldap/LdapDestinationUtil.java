package com.sap.core.connectivity.apiext.impl.ldap;

import com.sap.core.connectivity.apiext.impl.configuration.PropertiesUtil;
import com.sap.core.connectivity.apiext.validation.validators.ldap.consts.LdapConstants;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains utility methods to convert LDAP destination properties.
 * Example destination:
 * Name=my_onPrem_LDAP
 * Type=LDAP
 * ldap.url=ldap://...
 * ldap.user=...
 * ldap.password=***
 * ldap.base=...
 * ldap.bind.timeout=3000
 * ldap.ssl=true
 * ldap.serverCert=...
 * ldap.auth.simple=true
 * ldap.auth.kerberos.useTicketCache=true
 * ldap.auth.kerberos.useKeyTab=true
 * ldap.auth.kerberos.isInitiator=false
 * ldap.auth.kerberos.storeKey=true
 * ldap.auth.kerberos.keyTab=...
 * ldap.auth.kerberos.principal=...
 * ldap.auth.kerberos.realm=...
 * ldap.sp.tls=false
 * ldap.sp.tls.scope=connection
 * ldap.auth.anon=false
 * ldap.ref.followSingle=true
 * ldap.ref.throw=false
 * ldap.ref.ignore=false
 * ldap.ref.errorOff=false
 * ldap.proxyType=OnPremise
 * 
 * Additional properties in the end:
 * java.naming.ldap.factory.socket=...
 * java.naming.provider.url=ldap://...
 * java.naming.security.credentials=...
 * java.naming.referral=...
 * java.naming.security.authentication=passcode::simple
 * java.naming.ldap.initctx.factory=com.sun.jndi.ldap.LdapCtxFactory
 * java.naming.security.principal=...
 * java.naming.security.protocol=ssl
 * com.sap.jndi.ldap.connect.timeout=3000
 * 
 */
public class LdapDestinationUtil {
			
	private final static Logger log = Logger.getLogger(LdapDestinationUtil.class.getName());

	/**
	 * Checks if destination is valid LDAP destination based on the Type
	 * 
	 * @param destinationProperties
	 *            the properties of the destination
	 * @return true if destination is LDAP
	 */
	public static boolean isLdapDestination(Properties destinationProperties) {
		// The match is case-sensitive, and a destination without a Type is not LDAP.
		return "LDAP".equals(destinationProperties.getProperty("Type"));
	}

	/**
	 * Converting LdapDestinationProperties to properties for LDAP-ContextFactory
	 * 
	 * @param destinationProperties
	 *            the properties to convert
	 * @return the ContextProperties
	 */
	public static Properties convertToLDAPContextProperties(
			Properties destinationProperties) {
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Processing LDAP properties for destination: " +
					destinationProperties.getProperty("Name"));
		}
		// Work on a copy so the caller's properties are never modified.
		Properties enhancedProps = PropertiesUtil.copyProperties(destinationProperties);

		String ldapUrl = enhancedProps.getProperty("ldap.url");
		// The host is rewritten only when a location id exists and the proxy type is exactly
		// OnPremise.
		if (ldapUrl != null && enhancedProps.containsKey("CloudConnectorLocationId") && "OnPremise".equals(enhancedProps.getProperty("ldap.proxyType"))) {
			try {
				String locationId = enhancedProps.getProperty("CloudConnectorLocationId");
				URI ldapUri = new URI(ldapUrl);
				String locationIdHost = locationId+"@"+ldapUri.getHost();
				URI enhancedUri = new URI(ldapUri.getScheme(), ldapUri.getUserInfo(), locationIdHost, ldapUri.getPort(), ldapUri.getPath(), ldapUri.getQuery(), ldapUri.getFragment());
				
				String locationIdUrl = enhancedUri.toString().replace(locationIdHost, locationId+"^"+ldapUri.getHost());
				enhancedProps.setProperty("ldap.url", locationIdUrl);
			} catch (URISyntaxException e) {
				// A malformed URL is only logged, and conversion continues with ldap.url
				// unchanged.
				log.log(Level.SEVERE, "Invalid uri: ", e);
			}
		}
				
		// customize the passed DirContext properties
		for (LdapConstants.DirContextProperty dirContextProperty : LdapConstants.DirContextProperty.values()) {

			// calculate and set the mandatory DirContext values
			if (dirContextProperty.isMandatory(enhancedProps)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Calculating LDAP DirContext for destination: " +
							destinationProperties.getProperty("Name"));
				}
				// The calculation reads enhancedProps, which holds the rewritten ldap.url and the
				// values set for earlier constants, so the enum order matters.
				String dirContextValue = dirContextProperty
						.calculateDirContextValue(enhancedProps);

				if (dirContextValue == null) {
					throw new IllegalArgumentException(
							"Mandatory LDAP context property "
									+ dirContextProperty
									+ " cannot be calculated based on provided properties.");
				}
				enhancedProps.put(dirContextProperty.key(), dirContextValue);
			}
		}
		
		// Restore the original URL so only derived context values carry the location id. ldap.url
		// must be present, since setProperty rejects null.
		enhancedProps.setProperty("ldap.url", ldapUrl);

		return enhancedProps;
	}
	
}
