package com.sap.core.jpaas.security.saml2.service.cfg.json;

/**
 * Holds a SAML2 configuration read from JSON. Each field's JSON key is the annotation value, not
 * the field name, so a field can be renamed without changing the stored format.
 */
public class SAML2Configuration {

	@JPaaSSerializedName("local.provider")
	private LocalProviderConfiguration localProvider;
	
	@JPaaSSerializedName("trusted.providers")
	private TrustedProvidersConfiguration trustedProviders;
	
	/**
	 * This is a free string; nothing here checks or limits its value.
	 */
	@JPaaSSerializedName("configuration.type")
	private String configurationType;
	
	/**
     * @return the localProvider details from SAML2 configuration.
     */
	public LocalProviderConfiguration getLocalProvider() {
		return localProvider;
	}

	/**
	 * @param localProvider the localProvider configuration details. 
	 */
	public void setLocalProvider(LocalProviderConfiguration localProvider) {
		this.localProvider = localProvider;
	}

	/**
	 * @return the trustedProviders details from SAML2 configuration.
     */
	public TrustedProvidersConfiguration getTrustedProviders() {
		return trustedProviders;
	}

	/**
	 * @param trustedProviders the trustedProviders configuration details. 
	 */
	public void setTrustedProviders(TrustedProvidersConfiguration trustedProviders) {
		this.trustedProviders = trustedProviders;
	}

	/**
	 * @return returns the saml2 configuration type
	 */
	public String getConfigurationType() {
		return configurationType;
	}

	/**
	 * @param configurationType configuration type to set.
	 */
	public void setConfigurationType(String configurationType) {
		this.configurationType = configurationType;
	}
}
