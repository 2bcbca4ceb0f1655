package com.sap.core.connectivity.apiext.cloud.javaweb.authentication;

import com.google.gson.Gson;
import com.sap.engine.lib.security.login.SingleSignOnCredential;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.auth.service.UserSession;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * This class is used for retrieving the principal's information. By priority, it can first try and
 * get the credentials through a SAML2 token. If that fails, it will provide the user through the
 * User Management Service. The information that is sent is a JSON model of the logged-in user
 * with his UM attributes.
 */
public class PrincipalInformationProvider {

	/**
	 * A Java object which will be serialized to JSON and sent as the token
	 */
	private static class GenericUserModel 
	{

		/**
		 * Gson uses the field names "name" and "attributes" as the JSON keys, so renaming them
		 * changes the token content.
		 */
		private String name;

		private Map<String, String> attributes = new HashMap<String, String>();


		public GenericUserModel() {}

		public GenericUserModel(String name) 
		{
			this();
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getAttributes() {
			return attributes;
		}

		/**
		 * Adds a user attribute (key, value pair) to the model
		 * @param userAttribute the key attribute
		 * @param value the value of the attribute
		 */
		public void addAttribute(String userAttribute, String value) 
		{
			attributes.put(userAttribute, value);
		}		
	};

	private static final Logger logger = Logger.getLogger(PrincipalInformationProvider.class);

	private static final String GENERIC_PRINCIPAL_PROPAGATION_TOKEN_TYPE = "PrincipalPropagation";


	/**
	 * Retrieves the credentials of the principal. It first tries to get the credentials through the SAML2 token,
	 * and if there is no such configuration, tries the User Management Service.
	 * @return the credential of the principal
	 */
	public SingleSignOnCredential getPrincipalCredentials() throws PrincipalInformationProviderException 
	{
		// Any PrincipalInformationProviderException on the SAML2 path triggers the fallback,
		// including multiple credentials or a non-SAML2 type, not only a missing user. Exceptions
		// from the generic path propagate.
		SingleSignOnCredential singleSignOnCredential = null;

		try 
		{
			// First try using SAML2
			singleSignOnCredential = getSAML2Credentials();
		} 
		catch (PrincipalInformationProviderException e) 
		{
			// No SAML2 is available, use the generic approach instead
			logger.debug("No valid SAML2 token found ", e);
			singleSignOnCredential = getGenericCredentials();
		}      

		return singleSignOnCredential;
	}

	/**
	 * Retrieves the principal's credentials through SAML2 from the UserSession
	 * @return the SAML2 single sign-on credential of the logged-in user
	 * @throws PrincipalInformationProviderException
	 */
	private SingleSignOnCredential getSAML2Credentials() 
	{
		UserSession userSession = UserSession.getInstance();
		// The cast assumes the session subject is a SubjectWrapper. Any other type throws
		// ClassCastException, which does not trigger the fallback.
		SubjectWrapper subjectWrapper = (SubjectWrapper) userSession.getSubject();
		SingleSignOnCredential singleSignOnCredential = null;
		if(subjectWrapper == null) {
			throw new PrincipalInformationProviderException("No logged-in user through SAML2 authentication");
		} 
		else 
		{
			Subject subject = subjectWrapper.getSubject();
			if (subject == null || subject.getPrincipals() == null) {
				throw new PrincipalInformationProviderException("No logged-in user through SAML2 authentication");
			}
			// Exactly one SingleSignOnCredential is required. Zero or more than one are each
			// rejected, with the principal name in the message.
			Set<SingleSignOnCredential> privateCredentials = subject.getPrivateCredentials(SingleSignOnCredential.class);
			if (privateCredentials.isEmpty()) 
			{
				throw new PrincipalInformationProviderException("No single sign-on credential available for user "
						+ subjectWrapper.getPrincipal().getName());
			}
			else if (privateCredentials.size() != 1) 
			{
				throw new PrincipalInformationProviderException("More than one single sign-on credential available for user "
						+ subjectWrapper.getPrincipal().getName());
			}
			singleSignOnCredential = privateCredentials.iterator().next();
			// Only the credential type "SAML2" is accepted here.
			if (!"SAML2".equals(singleSignOnCredential.getType())) 
			{
				throw new PrincipalInformationProviderException("SSO credential type not supported: " + singleSignOnCredential.getType());
			}
		}

		return singleSignOnCredential;
	}

	/**
	 * Builds a generic principal propagation credential whose value is the JSON model of the
	 * logged-in user, i.e. its name and all its non-null attributes.
	 */
	private SingleSignOnCredential getGenericCredentials() throws PrincipalInformationProviderException {

		GenericUserModel genericUserModel = null;
		try 
		{
			User authenticatedUser = getAuthenticatedUser();
			if (authenticatedUser == null) {
				throw new PrincipalInformationProviderException("No logged-in user");
			}

			genericUserModel = new GenericUserModel(authenticatedUser.getName());
			// Attributes with null values are left out. A user "u1" with attribute k=v serializes
			// as {"name":"u1","attributes":{"k":"v"}}.
			for (String attr: authenticatedUser.listAttributes()) 
			{
				String attrValue = authenticatedUser.getAttribute(attr);
				if (attrValue != null) 
				{
					genericUserModel.addAttribute(attr, attrValue);
				}
			}

		} 
		catch (PersistenceException e) 
		{
			// The checked user management exceptions are turned into unchecked ones.
			throw new PrincipalInformationProviderException("Unexpected error while trying to retrieve logged-in user", e);
		} 
		catch (UnsupportedUserAttributeException e) 
		{
			throw new PrincipalInformationProviderException("Unexpected error! Tried fetching an unsupported user attribute", e);
		}

		Gson gson = new Gson();
		// The model is serialized once, and the credential returns that same string on every call.
		final String jsonModel = gson.toJson(genericUserModel);

		return new SingleSignOnCredential() 
		{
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
	 * Retrieves the current User from the User Management Service
	 * @return the current user.
	 * @throws PersistenceException
	 */
	private User getAuthenticatedUser() throws PersistenceException 
	{
		UserProvider userProvider = UserManagementAccessor.getUserProvider();
		return userProvider.getCurrentUser();
	}
}
