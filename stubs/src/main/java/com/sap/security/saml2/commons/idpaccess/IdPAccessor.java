/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.idpaccess;

/**
 * Access from a service provider to the identity provider of the same server. The local runtime
 * server's identity provider is the platform's local one (its own servlets), so there is none to
 * reach here: its access has no service provider sessions to end.
 */
public class IdPAccessor {

	private static final IdPAccessor INSTANCE = new IdPAccessor();

	private final IdentityProviderAccess access = new IdentityProviderAccess();

	public static IdPAccessor getInstance() {
		return INSTANCE;
	}

	public IdentityProviderAccess getIdentityProviderAccess() {
		return access;
	}

	/**
	 * Ends the sessions the server's identity provider keeps with service providers.
	 */
	public static class IdentityProviderAccess {

		/**
		 * @return the number of service provider sessions ended
		 */
		public int logoutServiceProviders() {
			return 0;
		}

		public int logoutServiceProviders(String localIdPName) {
			return 0;
		}
	}
}
