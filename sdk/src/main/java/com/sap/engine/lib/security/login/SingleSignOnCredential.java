package com.sap.engine.lib.security.login;

/**
 * This is an interface for particular Single Sign-on (SSO) token
 * that is supposed to be used for creation of a client certificate to get identified towards the server without providing username, password or certificate.
 * <p/>
 * The user cannot directly implement this interface.
 * The user just has to provide a reference to an instance of class that implements this interface.
 */
public interface SingleSignOnCredential {

	/**
	 * Value of type for SAML2 SSO credentials.
	 */
	public final static String SAML2_SSO_CREDENTIAL_TYPE = "SAML2";
	
	/**
	 * Value of type for App2App SSO credentials.
	 */
	public final static String APP_TO_APP_SSO_CREDENTIAL_TYPE = "AppToAppSSO";
	
	/**
	 * Type of the Single Sign-on (SSO) credential that is supposed to be used, supported types are:
	 * <br> - SAML 2.x SSO marked as SAML2
	 * <br> - App2App SSO marked as AppToAppSSO
	 * <p>
	 * Pay attention, though there is getType() method, the user should not implement this special class itself. 
	 * 
	 * @return - type the of the SSO token used
	 */
	String getType();
	
	/**
	 * Value of the Single Sign-On (SSO) credential that is supposed to be used for creation of a client certificate to get identified towards the server without providing username, password or certificate.
	 * <p>
	 * Pay attention, though there is getValue() method, the user should not implement this special class itself. 
	 * 
	 * @return - value of the SSO credential
	 */
	String getValue();
}
