/*
 * Builds a Base64-encoded SAML2 SSO response for the currently logged-in user, addressed to a
 * destination URL. generateSSOToken reads the application's SAML configuration and picks the
 * audience. generateSAMLResponse then fetches the current user, turns the user's attributes and
 * groups into AssertionData, and has SAML2IdPAPI create and serialize the response. Configuration,
 * user-lookup and generation failures all reach callers as SAML2Exception. getConfigurationReader
 * and getUser are package-private and overridable, so a same-package subclass can replace them.
 */
package com.sap.core.jpaas.security.saml2.service;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessor;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessorFactory;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.idp.api.AssertionData;
import com.sap.security.saml2.idp.api.SAML2IdPAPI;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.ext.UserEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAML2TokenService {

	private static final Logger LOGGER = LoggerFactory.getLogger(SAML2TokenService.class);

	private static SAML2TokenService instance;

	SAML2TokenService() {
		super();
	}

	public static synchronized SAML2TokenService getInstance() {
		if (instance == null) {
			instance = new SAML2TokenService();
		}
		return instance;
	}

	public String generateSSOToken(String destinationURL) throws SAML2Exception {
		return generateSSOToken(destinationURL, null);
	}

	public String generateSSOToken(String destinationURL, String audience) throws SAML2Exception {
		SAML2ConfigurationJPaaSImpl samlConfiguration = getSamlConfiguration();
		// A null audience selects the local service provider's name and createSSOResponse. Any
		// non-null audience, even an empty one, takes the external-SP path.
		if (audience == null) {
			audience = getLocalSpName(samlConfiguration);
			return generateSAMLResponse(samlConfiguration, destinationURL, audience, false);
		} else {
			return generateSAMLResponse(samlConfiguration, destinationURL, audience, true);
		}
	}

	private String generateSAMLResponse(SAML2ConfigurationJPaaSImpl samlConfiguration, String destinationURL, String audience, boolean forExternalSP) throws SAML2Exception {
		// Fetched outside the try block, so user-lookup failures are not logged again by
		// logGenerationException.
		User user = getUser();
		LOGGER.debug("Generating SAML2 token for destination URL [{}], audience [{}] and user [{}]", new Object[] { destinationURL, audience, user.getName() });
		try {
			AssertionData data = generateAssertionData(user); 

			SAML2IdPAPI idpApi = SAML2IdPAPI.getInstance();
			SAML2Response saml2response;
			if (forExternalSP) {
				saml2response = idpApi.createSSOResponseForExternalSP(samlConfiguration, audience, destinationURL, data);
			} else {
				saml2response = idpApi.createSSOResponse(samlConfiguration, audience, destinationURL, data);
			}
			String encodedResponse = SAML2Utils.encodeBase64AsString(saml2response.generate());
			LOGGER.debug("Generated encoded SAML2 token to be send");
			return encodedResponse;
		} catch (SAML2Exception e) {
			logGenerationException(e);
			throw e;
		} catch (SAML2ConfigurationException e) {
			logGenerationException(e);
			throw new SAML2Exception(e);
		}
	}

	private String getLocalSpName(SAML2ConfigurationJPaaSImpl idpConfiguration) throws SAML2Exception {
		SAML2LocalSPJPaaSImpl localSP = idpConfiguration.getLocalSP();
		if (localSP == null) {
			throw new SAML2Exception("Local Service Provider configuration retrieved from saml2 configuration is null.");
		}
		String spName = localSP.getName();
		if (spName == null) {
			throw new SAML2Exception("Local Service Provider name retrieved from saml2 configuration is null.");
		}
		return spName;
	}

	private SAML2ConfigurationJPaaSImpl getSamlConfiguration() throws SAML2Exception {
		// The configuration is looked up on every token request; nothing is cached in this class.
		SAML2ConfigurationJPaaSImpl samlConfiguration = getConfigurationReader().getConfiguration();
		if (samlConfiguration == null) {
			throw new SAML2Exception("Default configuration retrieved from saml2 json is null.");
		}
		LOGGER.debug("SAML configuration retrieved [{}]", samlConfiguration);
		return samlConfiguration;
	}

	ConfigurationAccessor getConfigurationReader() {
		return ConfigurationAccessorFactory
				.createApplicationConfigurationAccessor();
	}

	User getUser() throws SAML2Exception {
		User user = null;
		try {
			UserProvider userProvider = UserManagementAccessor
					.getUserProvider();
			user = userProvider.getCurrentUser();
		} catch (PersistenceException exc) {
			LOGGER.error("Error has occurred while retrieving details of currently logged user", exc);
			throw new SAML2Exception(exc);
		}
		// Reached when user management reports no current user.
		if (user == null) {
			throw new SAML2Exception("No logged in user.");
		}
		// This guard skips building the multi-line printUser string when debug logging is off.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Currently logged user is {}", printUser(user));
		}
		return user;
	}

	private AssertionData generateAssertionData(User user) {
		Map<String, Collection<String>> attributes = new HashMap<String, Collection<String>>();

		for (String attributeName : user.listAttributes()) {
			Collection<String> attributeValues = new ArrayList<String>();
			// UserEx supplies every value of an attribute. A plain User yields a one-element list
			// from getAttribute, which holds "" if the attribute is unsupported.
			if (user instanceof UserEx) {
				attributeValues = Arrays
						.asList(((UserEx) user).getAttributeValues(attributeName));
			} else {
				attributeValues.add(getAttributeValue(user, attributeName));
			}
			attributes.put(attributeName, attributeValues);
		}

		if (user instanceof UserEx) {
			UserEx extUser = (UserEx) user;

			Set<String> groups = extUser.getGroups();
			// Groups are joined into a single value in the set's iteration order, e.g. {admin,
			// dev} gives "admin;dev". An empty or null set adds no groups attribute.
			if (groups != null && groups.size() > 0) {
				StringBuffer groupsBuffer = new StringBuffer();
				Iterator<String> groupIter = groups.iterator();
				while (groupIter.hasNext()) {
					groupsBuffer.append(groupIter.next());
					if (groupIter.hasNext()) {
						groupsBuffer.append(';');
					}
				}
				ArrayList<String> groupsValue = new ArrayList<String>();
				groupsValue.add(groupsBuffer.toString());
				// This overwrites any user attribute that has the same key.
				attributes.put("com.sap.core.jpaas.security.um.groups", groupsValue);
			}

		}

		AssertionData data = new AssertionData(user.getName());
		data.setAttributes(attributes);
		
		return data;
	}

	private String printUser(User user) {
		if (user == null) {
			return "";
		}
		// Lists only the single getAttribute value for each attribute, even for a UserEx.
		StringBuilder sb = new StringBuilder("user: ").append(user.getName())
				.append("\r\n\r\n").append("attributes:");
		for (String attributeName : user.listAttributes()) {
			sb.append("\r\n").append(attributeName).append("=")
					.append(getAttributeValue(user, attributeName));
		}
		return sb.toString();
	}

	private String getAttributeValue(User user, String attributeName) {
		try {
			return user.getAttribute(attributeName);
		} catch (UnsupportedUserAttributeException exc) {
			// NOT very possible - as the attributeName is returned by
			// listAttributes()
			LOGGER.error(
					"As the attributeName is returned by listAttributes(), the exception thrown is unexpected",
					exc);
			// Returning "" lets one unreadable attribute pass without aborting token generation or
			// debug logging.
			return "";
		}
	}

	private void logGenerationException(Exception exc) {
		LOGGER.error("Error during generation of SAMLResponse", exc);
	}

}
