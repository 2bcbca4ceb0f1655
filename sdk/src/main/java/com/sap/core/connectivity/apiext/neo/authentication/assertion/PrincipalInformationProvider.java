package com.sap.core.connectivity.apiext.neo.authentication.assertion;

import com.google.gson.Gson;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.PrincipalCredentials;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserAccessor;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserException;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserPrincipal;
import com.sap.engine.lib.security.login.SingleSignOnCredential;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.auth.service.UserSession;
import com.sap.security.saml2.commons.SAML2Principal;

import java.nio.charset.Charset;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.xml.bind.DatatypeConverter;

/**
 * Provides principal information with different kinds
 * in the form of assertion tokens (credentials)
 * Supported types:
 * <ul>
 *    <li>SAML2 token
 *    <li>Generic token for cloud
 * </ul>
 *    
 *    see {@link PrincipalCredentials}
 */
public class PrincipalInformationProvider implements AssertionProvider<PrincipalCredentials> {
	
	/**
	 * Both spellings are kept in step in the generic token; see speciallyHandleEmailAttributes.
	 */
	private static final String ATTR_KEY_EMAIL = "email";
	private static final String ATTR_KEY_MAIL = "mail";

	private static final Logger logger = Logger.getLogger(PrincipalInformationProvider.class.getName());
	private static final String GENERIC_PRINCIPAL_PROPAGATION_TOKEN_TYPE = "PrincipalPropagation";
	

    /**
     * Generates a Base64 encoded string from the user credentials.
     * Current implementation first tries to fetch a signed SAML2 assertion. If there
     * is none then generic info is returned in JSON format.
     * 
     * @return User credentials with the value encoded as Base64 String
     */
    @Override
    public PrincipalCredentials getAssertion() {
    	// A signed SAML2 credential is used first. An unsigned one, or a failure on the SAML2
    	// path, falls back to the generic JSON credential. Failures in the generic path propagate.
    	// The value is then Base64-encoded from UTF-8, so "abc" becomes "YWJj".
    	SingleSignOnCredential credentials;
        //first try SAML2 credentials
        try {
			SAML2Credential saml2Credential = getSAML2Credentials();
			if ( saml2Credential.isUnsigned() ){
				//an unsigned SAML2 assertion is not used, fall back to generic credentials
				logger.log(Level.FINE, "Received unsigned SAML2Credential, will fallback to generic credential.");
				credentials = getGenericCredentials();
			} else {
				credentials = saml2Credential;
			}
			
		} catch (PrincipalInformationProviderException e) {
			//proceed to get generic credentials
			logger.log(Level.FINE, "No valid SAML2 token found ", e);
			credentials = getGenericCredentials();
		}

        // Get the credential value as UTF-8 bytes
        byte[] tokenBytes = credentials.getValue().getBytes(Charset.forName("UTF-8"));
        // Encode token bytes as base64 String
        return new PrincipalCredentials(credentials.getType(), DatatypeConverter.printBase64Binary(tokenBytes));
    }

    /**
     * Retrieve authenticated user SAML 2.0 assertion from context.
     */
    private SAML2Credential getSAML2Credentials() throws PrincipalInformationProviderException {
        // The session subject is expected to be a SubjectWrapper. Any other type fails this cast
        // with a ClassCastException, which does not trigger the generic fallback.
        SubjectWrapper subjectWrapper = (SubjectWrapper) UserSession.getInstance().getSubject();
        if (subjectWrapper == null) {
        	throw new PrincipalInformationProviderException("No logged-in user through SAML2 authentication");
        }
        Subject subject = subjectWrapper.getSubject();
        if ((subject == null) || (subject.getPrincipals() == null)) {
        	throw new PrincipalInformationProviderException("No logged-in user through SAML2 authentication");
        }
        // Exactly one SSO credential of type SAML2 is required. Zero, several, or a different type
        // each throw, which makes getAssertion fall back to the generic credential.
        Set<SingleSignOnCredential> privateCredentials = subject.getPrivateCredentials(SingleSignOnCredential.class);
        if (privateCredentials.isEmpty()) {
        	throw new PrincipalInformationProviderException("No single sign-on credential available for user "
                    + subjectWrapper.getPrincipal().getName());
        }
        if (privateCredentials.size() != 1) {
        	throw new PrincipalInformationProviderException("More than one single sign-on credential available for user "
                    + subjectWrapper.getPrincipal().getName());        	
        }
        final SingleSignOnCredential singleSignOnCredential = privateCredentials.iterator().next();
        if (!"SAML2".equals(singleSignOnCredential.getType())) {
        	throw new PrincipalInformationProviderException("SSO credential type not supported: "
                    + singleSignOnCredential.getType());
        }
        // Captured for isUnsigned. The returned credential reads its value and type from the SSO
        // credential on each call.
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
				// Only a SAML2Principal can report an unsigned assertion; any other principal
				// counts as signed.
				boolean isUnsigned = false;
				if (principal instanceof SAML2Principal) {
					SAML2Principal saml2Principal = (SAML2Principal) principal;
					isUnsigned = saml2Principal.isAssertionUnsigned();
				}
				return isUnsigned;
			}
		};
    }

    /**
     * Builds JSON from the current user's name and non-null attributes. For example, a user u1
     * with only mail=a@b yields {"name":"u1","attributes":{"mail":"a@b","email":"a@b"}}, with map
     * order not fixed. A missing user or a UserException throws, since no further fallback exists.
     */
    private SingleSignOnCredential getGenericCredentials(){
        GenericUserModel genericUserModel = null;
		try {
						
			UserPrincipal authenticatedUser = UserAccessor.getUserContext().getCurrentUser();
	        if (authenticatedUser == null) {
	            throw new IllegalArgumentException("No logged-in user");
	        }
	        
	        //Create POJO model of the user attributes 
	        genericUserModel = new GenericUserModel(authenticatedUser.getName());
			Set<String> userAttributes = authenticatedUser.listAttributes();
			for (String attr : userAttributes) {
				String attrValue = authenticatedUser.getAttribute(attr);
				if (attrValue != null) {
					genericUserModel.addAttribute(attr, attrValue);
				}				
			}
			// special handling is needed for email (set both 'mail' and 'email' if only one of them is present)
			speciallyHandleEmailAttributes(genericUserModel, authenticatedUser, userAttributes);
				        
		} catch (UserException e) {
			throw new PrincipalInformationProviderException("Unexpected error while trying to retrieve logged-in user", e);
		}

		//Serialize the model as Json
		Gson gson = new Gson();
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
     * Nothing is added when both attributes or neither are present. The copied value is read again
     * from the principal, not from the model.
     */
    private void speciallyHandleEmailAttributes(GenericUserModel genericUserModel, UserPrincipal authenticatedUser, Set<String> userAttributes) throws UserException{
    	//copy the value of whichever of mail/email is present to the missing one
    	if (userAttributes.contains(ATTR_KEY_MAIL) && !userAttributes.contains(ATTR_KEY_EMAIL)){
        	genericUserModel.addAttribute(ATTR_KEY_EMAIL, authenticatedUser.getAttribute(ATTR_KEY_MAIL));
        }
        else if (userAttributes.contains(ATTR_KEY_EMAIL) && !userAttributes.contains(ATTR_KEY_MAIL)){
        	genericUserModel.addAttribute(ATTR_KEY_MAIL, authenticatedUser.getAttribute(ATTR_KEY_EMAIL));
        }
    }
    /**
     * POJO class representation of the user's attributes, in this form
     * they will be Json encoded
     * 
    */
    
    private static class GenericUserModel{
    	
    	/**
    	 * The field names become the JSON keys "name" and "attributes", so renaming them changes
    	 * the token format.
    	 */
    	private String name;
    	private Map<String, String> attributes;
		
		/**
		 * Creates the map up front, so addAttribute never works on a null map.
		 */
		public GenericUserModel(){
    		this.attributes = new HashMap<String, String>();
    	}
    	
    	public GenericUserModel(String name){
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
		 * A later call with the same key replaces the earlier value.
		 */
		public void addAttribute(String userAttribute, String value){
			this.attributes.put(userAttribute, value);
		}
		
    }
    /**
     * SAML2 credential that tells whether its assertion is unsigned
     */
    private interface SAML2Credential extends SingleSignOnCredential {
    	boolean isUnsigned();
    }

}
