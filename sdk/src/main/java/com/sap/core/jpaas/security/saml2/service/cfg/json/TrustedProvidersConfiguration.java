package com.sap.core.jpaas.security.saml2.service.cfg.json;

import java.util.List;

/**
 * Model class which holds the trustedProviders details from SAML2 configuration.
 */
public class TrustedProvidersConfiguration {

	/**
	 * The getter returns this same list and the setter stores the caller's list, so changes on
	 * either side affect this object.
	 */
	@JPaaSSerializedName("identity.providers")
	private List<IdentityProviderConfiguration> identityProviders;
	
	/**
	 * @return the identityProviders from SAML2 configuration.
	 */
	public List<IdentityProviderConfiguration> getIdentityProviders() {
		return identityProviders;
	}

	/**
	 * @param identityProviders the identityProviders configuration details. 
	 */
	public void setIdentityProviders(
			List<IdentityProviderConfiguration> identityProviders) {
		this.identityProviders = identityProviders;
	}
	

}
