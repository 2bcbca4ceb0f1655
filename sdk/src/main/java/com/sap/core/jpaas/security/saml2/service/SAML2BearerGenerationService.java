/*
 * Builds and signs a SAML 2.0 bearer assertion string from a SAML2BearerAssertionData and the
 * application's local IdP configuration. generateBearerAsserion drives the flow: it reads the IdP
 * config, then sets the issuer, authentication statement, subject NameID, bearer subject
 * confirmation, audience and validity window, then attaches an attribute statement and signs. The
 * current user from the user provider feeds both the NameID (when a user ID source is given) and
 * the user attributes. A per-thread marker, shared by setSkipRoleResolution and the attribute
 * step, decides whether user and landscape attributes are added on the current thread.
 */
package com.sap.core.jpaas.security.saml2.service;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessor;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessorFactory;
import com.sap.core.tenant.api.Tenant;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.lib.common.SAML2DataFactory;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2IDGenerator;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Attribute;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AttributeStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AuthnStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmation;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmationData;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAML2BearerGenerationService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SAML2BearerGenerationService.class);
	
	/**
	 * Lazily created singleton; it is read and written only inside the synchronized getInstance.
	 */
	private static SAML2BearerGenerationService instance;
	
	/**
	 * Per-thread marker: when it is present, createSAML2AttributeStatements adds no user or
	 * landscape attributes. setSkipRoleResolution(true) sets it, and that method removes it in a
	 * finally block, so a skip request covers only the next assertion built on the thread.
	 */
	private static ThreadLocal<Integer> threadLocal = new ThreadLocal<Integer>();

	
	SAML2BearerGenerationService() {
		//package-private
	}

	/**
	 * Synchronized so two threads calling it for the first time at once cannot create two
	 * instances.
	 */
	public synchronized static SAML2BearerGenerationService getInstance() {
		if (instance == null) {
			instance = new SAML2BearerGenerationService();
		}

		return instance;
	}
	
	/**
	 * Passing false removes the marker rather than storing a value, because only null versus
	 * non-null is checked.
	 */
	public static void setSkipRoleResolution(boolean skipRoleResolution) {
		if (skipRoleResolution) {
			threadLocal.set(Integer.valueOf(1));
		} else {
			threadLocal.remove();
		}
	}

	public String generateBearerAsserion(SAML2BearerAssertionData data) throws SAML2Exception, SAML2ConfigurationException  {
		LOGGER.debug("Will generate assertion based on incoming data: {}", data);
		
		final ConfigurationAccessor configurationAccessor = getConfigurationAccessor();		
		final SAML2ConfigurationJPaaSImpl idpConfiguration = configurationAccessor.getConfiguration();
		final SAML2LocalIdP idpConfig = idpConfiguration.getLocalIdP();

		// The local IdP supplies the signing key and the validity minutes, so no assertion can be
		// built without it.
		if (idpConfig == null) {
			throw new SAML2ConfigurationException("Can't retrieve the local IDP SAML2 configuration.");
		}

		// The issuer falls back to the IdP name when the data's issuer is null or empty; e.g. an
		// issuer of "" keeps the IdP name.
		String idpName = idpConfig.getName(); //default assertion issuer
		if (data.getAssertionIssuer() != null && !data.getAssertionIssuer().isEmpty()) {
			idpName = data.getAssertionIssuer();
		}

		final SAML2DataFactory saml2DataFactory = SAML2DataFactory.getInstance();

		final SAML2AuthnStatement authnStatement = saml2DataFactory.createSAML2AuthnStatement(new Date(System.currentTimeMillis()));
		authnStatement.setAuthnContextClassRef(data.getAuthnContextClassRef());
		authnStatement.setSessionIndex(data.getSessionIndex());
		// -1 is the field's default in SAML2BearerAssertionData and means unset; any other value
		// is taken as epoch milliseconds for SessionNotOnOrAfter.
		if (data.getSessionNotOnOrAfter() != -1) {
			authnStatement.setSessionNotOnOrAfter(new Date(data.getSessionNotOnOrAfter()));
		}
		
		final List<SAML2AuthnStatement> authnStatements = Collections.singletonList(authnStatement);

		final SAML2NameID idpNameID = saml2DataFactory.createSAML2NameID(idpName);

		final String assertionid = SAML2IDGenerator.generateAssertionID();
		final SAML2Assertion assertion = saml2DataFactory.createSAML2Assertion(assertionid, new Date(System.currentTimeMillis()),
				 idpNameID, authnStatements);
	
		// Null when nobody is logged in; createSaml2NameId then fails only if a user ID source was
		// given, and user attributes are left out.
		final User user = getUser();

		final SAML2NameID subjectNameId = createSaml2NameId(data, user);
		assertion.setSubjectNameID(subjectNameId);

		final List<SAML2SubjectConfirmation> confirmations = createSubjectConfirmations(data, idpConfig);
		assertion.setSubjectConfirmations(confirmations);

		assertion.setConditionsAudienceRestriction(Collections.singletonList(data.getAudience()));

		// The long literals make the product a long; e.g. 5 minutes gives 5 * 60 * 1000 = 300000
		// ms, so NotBefore lies five minutes before now.
		final Date dateNotBefore = new Date((System.currentTimeMillis() - (idpConfig.getAssertionValidityNotBeforeInMinutes() * 60L * 1000L)));
		assertion.setConditionsNotBefore(dateNotBefore);

		// Same arithmetic forward in time; the subject confirmation repeats it with its own clock
		// read, so the two instants may differ by a few milliseconds.
		final Date dateNotOrAfter = new Date(System.currentTimeMillis() + (idpConfig.getAssertionValidityNotAfterInMinutes() * 60L * 1000L));
		assertion.setConditionsNotOnOrAfter(dateNotOrAfter);

		// Exactly one attribute statement is attached, even when it holds no attributes.
		final SAML2AttributeStatement attributeStatement = createSAML2AttributeStatements(data, user);		
		assertion.setAttributeStatements(Collections.singletonList(attributeStatement));

		// Signed with the local IdP's private key once all content is set; generate then turns the
		// assertion into the returned string.
		assertion.sign(idpConfig.getPrivateKeyForSignature());

		String result = assertion.generate();
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Generated assertion {}", assertionid);
		}

		return result;
	}

	/**
	 * Package-private and non-final, so a subclass in the same package can replace the
	 * configuration source; the same holds for getEnvironmentVariable, getTenantId and getUser.
	 */
	ConfigurationAccessor getConfigurationAccessor() {
		return ConfigurationAccessorFactory.createApplicationConfigurationAccessor();
	}

	String getEnvironmentVariable(String propertyName) {
		return System.getenv(propertyName);
	}

	/**
	 * A missing user provider or a PersistenceException becomes a SAML2Exception; a null current
	 * user is not an error and is returned as is.
	 */
	User getUser() throws SAML2Exception {
		User user = null;

		try {
			final UserProvider userProvider = UserManagementAccessor.getUserProvider();

			if (userProvider == null) {
				throw new SAML2Exception("Cannot generate OAuth 2.0 SAML Bearer Assertion because there is no user provider found.");
			}

			user = userProvider.getCurrentUser();
		} catch (PersistenceException exc) {
			final String errorMessage = String.format(
					"Cannot generate OAuth 2.0 SAML Bearer Assertion assertion because of %s", exc.toString());
			LOGGER.error(errorMessage, exc);
			throw new SAML2Exception(errorMessage, exc);
		}

		if (user == null) {
			LOGGER.debug("There is no currently lopgged in user, using user ID supplied from destination property SystemUser");
		} else {
			LOGGER.debug("Currently logged user is {}", user.toString());
		}

		return user;
	}
	
	private  SAML2AttributeStatement createSAML2AttributeStatements(SAML2BearerAssertionData data, User user) throws SAML2Exception {
		final SAML2DataFactory saml2DataFactory = SAML2DataFactory.getInstance();
		final List<SAML2Attribute> attributesOrEncryptedAttributes = new ArrayList<>();
		
		// Caller-supplied attributes go first, one SAML attribute per key carrying that key's
		// value list; a null map adds none. A user or landscape attribute with the same name is
		// added later as a separate entry, not merged.
		final Map<String, List<Object>> attributes = data.getAttributes();
		if (attributes != null && attributes.keySet() != null) {
			for (String attributeKey : attributes.keySet()) {
				SAML2Attribute attribute = saml2DataFactory.createSAML2Attribute(attributeKey);
				
				attribute.setAttributeValues(attributes.get(attributeKey));
				attributesOrEncryptedAttributes.add(attribute);
			}
		}
		try {
			// A null marker means no skip was requested and no other run of this block is in
			// progress on the thread. Setting it before calling into user and environment code
			// makes any nested call on the same thread skip these attributes; the finally clears
			// it even when an exception is thrown.
			if (threadLocal.get() == null) {
				threadLocal.set(1);
				// User attributes are added only when the data's user ID matches the logged-in
				// user's name ignoring case and resolution is not switched off; landscape
				// attributes are added either way.
				if (isRequestForCurrentlyLoggedInUser(data, user) && data.userAttributesHasToBeResolved()) {
					addUserAttributes(user, saml2DataFactory, attributesOrEncryptedAttributes);
				}
				addLandscapeAttributes(saml2DataFactory, attributesOrEncryptedAttributes);
			}
		} finally {
			threadLocal.remove();
		}

		return saml2DataFactory.createSAML2AttributeStatement(attributesOrEncryptedAttributes);
	}

	private boolean isRequestForCurrentlyLoggedInUser(SAML2BearerAssertionData data, User user) {
		// A null user or a null user ID in the data gives false; e.g. user ID "Admin" matches a
		// user named "admin".
		if (user != null && data.getUserId() != null && data.getUserId().equalsIgnoreCase(user.getName())) {
			return true;
		} else {
			return false;
		}
	}

	private void addLandscapeAttributes(SAML2DataFactory saml2DataFactory, List<SAML2Attribute> attributesOrEncryptedAttributes) throws SAML2Exception{
		// Each of the five values is added as a single-valued attribute only when it is non-null,
		// in the order account, application, tenant, host, landscape.
		final String accountName = getEnvironmentVariable(SAML2JPaaSConstants.HC_ACCOUNT);
				if (accountName != null) {
					final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
							SAML2JPaaSConstants.ACCOUNT_NAME_ATTRIBUTE_NAME, accountName);
					attributesOrEncryptedAttributes.add(attribute);
				}

				final String applicationName = getEnvironmentVariable(SAML2JPaaSConstants.HC_APPLICATION);
				if (applicationName != null) {
					final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
							SAML2JPaaSConstants.APPLICATION_NAME_ATTRIBUTE_NAME, applicationName);
					attributesOrEncryptedAttributes.add(attribute);
				}

				final String tenantId = getTenantId();
				if (tenantId != null) {
					final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
							SAML2JPaaSConstants.TENANT_ID_ATTRIBUTE_NAME, tenantId);
					attributesOrEncryptedAttributes.add(attribute);
				}

				final String hostName = getEnvironmentVariable(SAML2JPaaSConstants.HC_HOST);
				if (hostName != null) {
					final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
							SAML2JPaaSConstants.HOST_NAME_ATTRIBUTE_NAME, hostName);
					attributesOrEncryptedAttributes.add(attribute);
				}

				final String landscapeName = getEnvironmentVariable(SAML2JPaaSConstants.HC_LANDSCAPE);
				if (landscapeName != null) {
					final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
							SAML2JPaaSConstants.LANDSCAPE_NAME_ATTRIBUTE_NAME, landscapeName);
					attributesOrEncryptedAttributes.add(attribute);
				}
	}

	String getTenantId() {
		return Tenant.getId();
	}

	private void addUserAttributes(User user, SAML2DataFactory saml2DataFactory,
			List<SAML2Attribute> attributesOrEncryptedAttributes) throws SAML2Exception {
		// Each user attribute becomes one SAML attribute whose values are copied from the returned
		// array into a new list.
		for (String attributeName : user.listAttributes()) {
			final String[] attributeValues = user.getAttributeValues(attributeName);
			final SAML2Attribute attribute = saml2DataFactory.createSAML2Attribute(attributeName);
			attribute.setAttributeValues(new ArrayList<>(Arrays.asList(attributeValues)));
			attributesOrEncryptedAttributes.add(attribute);
		}

		// Groups and roles each become one multi-valued attribute, and only when their set is
		// non-empty.
		final Set<String> groups = user.getGroups();
		if (groups != null && groups.size() > 0) {
			final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
					SAML2JPaaSConstants.GROUP_LIST_ATTRIBUTE_NAME, groups);
			attributesOrEncryptedAttributes.add(attribute);
		}
		final Set<String> roles = user.getRoles();
		if (roles != null && roles.size() > 0) {
			final SAML2Attribute attribute = createSAML2Attribute(saml2DataFactory,
					SAML2JPaaSConstants.ROLES_LIST_ATTRIBUTE_NAME, roles);
			attributesOrEncryptedAttributes.add(attribute);
		}
	}

	/**
	 * Copies the set into a new list for the attribute values; the value order follows the set's
	 * iteration order.
	 */
	private SAML2Attribute createSAML2Attribute(SAML2DataFactory saml2DataFactory, String attributeKey, Set<String> attributeValues)
			throws SAML2Exception {
		final SAML2Attribute attribute = saml2DataFactory.createSAML2Attribute(attributeKey);
		final ArrayList<Object> values = new ArrayList<>();
		values.addAll(attributeValues);
		attribute.setAttributeValues(values);

		return attribute;
	}

	private SAML2Attribute createSAML2Attribute(SAML2DataFactory saml2DataFactory, String attributeKey,
			String attributeValue) throws SAML2Exception {
		// Wraps the single value in a one-element set so the set overload can build the attribute.
		final Set<String> attributeValues = new HashSet<>();
		attributeValues.add(attributeValue);
		return createSAML2Attribute(saml2DataFactory, attributeKey, attributeValues);
	}

	private List<SAML2SubjectConfirmation> createSubjectConfirmations(SAML2BearerAssertionData data, SAML2LocalIdP idpConfig)
			throws SAML2Exception {
		final SAML2DataFactory saml2DataFactory = SAML2DataFactory.getInstance();
		// A single confirmation using the bearer method URN, carrying the data's recipient URI and
		// a NotOnOrAfter of now plus the IdP's validity minutes.
		SAML2SubjectConfirmation confirmation = saml2DataFactory
				.createSAML2SubjectConfirmation("urn:oasis:names:tc:SAML:2.0:cm:bearer");
		final SAML2SubjectConfirmationData subjConfData = saml2DataFactory.createSAML2SubjectConfirmationData();
		subjConfData.setRecipient(data.getRecepientURI());
		
		final Date dateNotOrAfter = new Date(System.currentTimeMillis()
				+ (idpConfig.getAssertionValidityNotAfterInMinutes() * 60L * 1000L));
		subjConfData.setNotOnOrAfter(dateNotOrAfter);
		
		confirmation.setSubjectConfirmationData(subjConfData);

		final List<SAML2SubjectConfirmation> confirmations = new ArrayList<>();
		confirmations.add(confirmation);
		return confirmations;
	}
	
	private SAML2NameID createSaml2NameId(SAML2BearerAssertionData data, User user) throws SAML2Exception {
		final SAML2DataFactory saml2DataFactory = SAML2DataFactory.getInstance();
		// The NameID value is the data's user ID unless a user ID source is set; then it is the
		// logged-in user's attribute of that name, and with no logged-in user this throws.
		String id = data.getUserId();
		if (data.getUserIDSource() != null) {
			if (user == null) {
				throw new SAML2Exception(
						"Cannot generate OAuth 2.0 SAML Bearer Assertion assertion. User ID source attribute was supplied, but there is no currently logged in user");
			} else {
				id = retrieveUserAttributeValue(user, data.getUserIDSource());
			}
		}
		SAML2NameID subjectNameId = saml2DataFactory.createSAML2NameID(id);
		// Without an explicit format, the SAML 1.1 unspecified format URN is used.
		if (data.getNameIDFormat() != null) {
			subjectNameId.setFormat(data.getNameIDFormat());
		} else {
			subjectNameId.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
		}
		subjectNameId.setNameQualifier(data.getNameQualifier());
		subjectNameId.setSPNameQualifier(data.getsPNameQualifier());
		subjectNameId.setSPProvidedID(data.getsPProvidedID());

		return subjectNameId;
	}
		
	private String retrieveUserAttributeValue(User currentUser, String attributeName)
			throws SAML2Exception {
		try {
			// An unknown attribute name surfaces as UnsupportedUserAttributeException and is
			// rethrown as a SAML2Exception naming the attribute.
			return currentUser.getAttribute(attributeName);
		} catch (UnsupportedUserAttributeException e) {
			throw new SAML2Exception(
					"Cannot generate OAuth 2.0 SAML Bearer Assertion assertion because user id source attribute name "
							+ attributeName + " is not valid attrbute name",
					e);
		}

	}
}
