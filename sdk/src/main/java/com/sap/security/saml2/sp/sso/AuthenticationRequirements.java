package com.sap.security.saml2.sp.sso;

/**
 * What an authentication request asks of the identity provider.
 */
public class AuthenticationRequirements {

	private boolean forceAuthentication;

	/**
	 * @return whether the user must log on anew even with a session at the identity provider
	 */
	public boolean isForceAuthentication() {
		return forceAuthentication;
	}

	public void setForceAuthentication(boolean forceAuthentication) {
		this.forceAuthentication = forceAuthentication;
	}
}
