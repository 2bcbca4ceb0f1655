package com.sap.core.connectivity.apiext.impl.authentication;

import com.google.gson.Gson;
import com.sap.core.connectivity.apiext.impl.authentication.util.UserAccessor;
import com.sap.engine.lib.security.login.SingleSignOnCredential;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.auth.service.UserSession;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * Helper that provides information about the current security context's principal,
 * namely the SAML2 single sign-on credential and the persisted user profile/attributes
 */
public class PrincipalInformationProvider {

	private static final String ATTR_KEY_EMAIL = "email";

	private static final String ATTR_KEY_MAIL = "mail";

	private static final Logger logger = Logger.getLogger(PrincipalInformationProvider.class);

	/**
	 * Credential type constant used to indicate a generic user serialization as a JSON string
	 */
	private static final String GENERIC_PRINCIPAL_PROPAGATION_TOKEN_TYPE = "PrincipalPropagation";


	public PrincipalInformationProvider() {
	}

	/**
	 * Gets user principal credentials.
	 * Tries the SAML credentials first, and then defaults to a "generic" serialization of user account/profile information.
	 * @return the signed SAML2 credential, or the generic credential otherwise
	 */
	public SingleSignOnCredential getPrincipalCredentials() {
		// A PrincipalInformationProviderException from the SAML2 lookup falls back to the generic
		// credential. That covers no subject, zero or several credentials, or a non-SAML2 type.
		// Unsigned assertions fall back too, so only signed SAML2 credentials are returned as they
		// are. Other exceptions propagate.
		try {
			final SAML2Credential saml2Credential = getSAML2Credentials();
			if (saml2Credential.isUnsigned()) {
				logger.debug("Received unsigned SAML2Credential, will fallback to generic credential.");
				return getGenericCredentials();
			} else {
				return saml2Credential;
			}

		} catch (final PrincipalInformationProviderException e) {
			logger.debug("No valid SAML2 token found ", e);
			return getGenericCredentials();
		}
	}


	/**
	 * @return single sign-on credential containing SAML2 information
	 * @throws PrincipalInformationProviderException when no single SAML2 single sign-on credential is available
	 *         for the logged-in user.
	 */
	private SAML2Credential getSAML2Credentials() throws PrincipalInformationProviderException {

		final UserSession userSession = UserSession.getInstance();
		// The cast assumes the session subject is a SubjectWrapper. Any other type throws
		// ClassCastException.
		final SubjectWrapper subjectWrapper = (SubjectWrapper) userSession.getSubject();

		if (subjectWrapper == null) {
			throw new PrincipalInformationProviderException("No logged-in user through SAML2 authentication");
		} else {
			final Subject subject = subjectWrapper.getSubject();
			if (subject != null && subject.getPrincipals() != null) {
				final Set<SingleSignOnCredential> singleSignOnCredentials = subject.getPrivateCredentials(SingleSignOnCredential.class);
				if (singleSignOnCredentials.isEmpty()) {
					throw new PrincipalInformationProviderException(new StringBuilder("No single sign-on credential available for user ").append(
							subjectWrapper.getPrincipal().getName()).toString());
				}

				// Exactly one credential is required, because nothing decides which of several to
				// use.
				if (singleSignOnCredentials.size() != 1) {
					throw new PrincipalInformationProviderException(new StringBuilder("More than one single sign-on credential available for user ")
							.append(subjectWrapper.getPrincipal().getName()).toString());
				}

				// now that one should be first in set
				final SingleSignOnCredential singleSignOnCredential = singleSignOnCredentials.iterator().next();
				// Only the exact, case-sensitive type "SAML2" is accepted.
				if (!"SAML2".equals(singleSignOnCredential.getType())) {
					throw new PrincipalInformationProviderException(new StringBuilder("SSO credential type not supported: ")
							.append(singleSignOnCredential.getType()).toString());
				}

				final Principal principal = subjectWrapper.getPrincipal();

				return new SAML2Credential() {
					@Override
					public String getValue() {
						return singleSignOnCredential.getValue();
					}

					@Override
					public String getType() {
						return singleSignOnCredential.getType();
					}

					@Override
					public boolean isUnsigned() {
						boolean isUnsigned = false;
						// A principal that is not a SAML2Principal counts as signed.
						if (principal instanceof SAML2Principal) {
							final SAML2Principal saml2Principal = (SAML2Principal) principal;
							isUnsigned = saml2Principal.isAssertionUnsigned();
						}
						return isUnsigned;
					}
				};

			} else {
				throw new PrincipalInformationProviderException("No logged-in user through SAML2 authentication");
			}
		}
	}

	/**
	 * @return credentials containing a generic user model, which is simply a serialization of the
	 *         current user's name and attributes
	 */
	private SingleSignOnCredential getGenericCredentials() {

		GenericUserModel genericUserModel = null;
		try {
			final User authenticatedUser = UserAccessor.getCurrentUser();
			// This IllegalArgumentException is not caught by getPrincipalCredentials, so it
			// reaches the caller.
			if (authenticatedUser == null) {
				throw new IllegalArgumentException("No logged-in user");
			}
			genericUserModel = new GenericUserModel(authenticatedUser.getName());
			final Set<String> userAttributes = authenticatedUser.listAttributes();
			for (final String attr : userAttributes) {
				final String attrValue = authenticatedUser.getAttribute(attr);
				// Attributes with null values are left out of the JSON.
				if (attrValue != null) {
					genericUserModel.addAttribute(attr, attrValue);
				}
			}
			// This runs after the loop and only adds whichever of "mail" and "email" is missing,
			// so no value copied in the loop is overwritten.
			speciallyHandleEmailAttributes(genericUserModel, authenticatedUser, userAttributes);

		} catch (final PersistenceException e) {
			throw new PrincipalInformationProviderException("Unexpected error while trying to retrieve logged-in user", e);
		} catch (final UnsupportedUserAttributeException e) {
			throw new PrincipalInformationProviderException("Unexpected error! Tried fetching an unsupported user attribute", e);
		}
		// Gson writes the fields, e.g. {"name":"u1","attributes":{"mail":"a@b","email":"a@b"}}. A
		// null name is omitted.
		final Gson gson = new Gson();
		final String jsonModel = gson.toJson(genericUserModel);

		return new SingleSignOnCredential() {

			@Override
			public String getValue() {
				return jsonModel;
			}


			@Override
			public String getType() {
				return GENERIC_PRINCIPAL_PROPAGATION_TOKEN_TYPE;
			}
		};
	}

	/**
	 * When only one of "mail" and "email" is listed, its value is copied under the other key. When
	 * both or neither are listed, nothing changes. Unlike the loop, the copied value is not
	 * checked for null.
	 */
	private void speciallyHandleEmailAttributes(final GenericUserModel genericUserModel, final User authenticatedUser, final Set<String> userAttributes)
			throws UnsupportedUserAttributeException {
		if (userAttributes.contains(ATTR_KEY_MAIL) && !userAttributes.contains(ATTR_KEY_EMAIL)) {
			genericUserModel.addAttribute(ATTR_KEY_EMAIL, authenticatedUser.getAttribute(ATTR_KEY_MAIL));
		} else if (userAttributes.contains(ATTR_KEY_EMAIL) && !userAttributes.contains(ATTR_KEY_MAIL)) {
			genericUserModel.addAttribute(ATTR_KEY_MAIL, authenticatedUser.getAttribute(ATTR_KEY_EMAIL));
		}
	}

	/**
	 * Marker/utility interface so that implementations know more about the type of credentials they get
	 */
	private interface SAML2Credential extends SingleSignOnCredential {

		public boolean isUnsigned();

	}

	/**
	 * Model class for retrieving principal information in serialized format
	 */
	private static class GenericUserModel {

		private String name;

		/**
		 * Initialized here so the JSON always contains an attributes object, even an empty one.
		 */
		private Map<String, String> attributes = new HashMap<>();

		public GenericUserModel() {
		}


		public GenericUserModel(final String name) {
			this();
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public Map<String, String> getAttributes() {
			return this.attributes;
		}

		public void addAttribute(final String userAttribute, final String value) {
			attributes.put(userAttribute, value);
		}
	}
}
