/*
 * Carries a cache read's configuration and a flag telling the caller whether the entry must be
 * refreshed, with no way to change either after construction.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

public class ConfigurationCacheReadResult{
	
	private boolean hasToUpdate;
	private SAML2ConfigurationJPaaSImpl result;
	
	public ConfigurationCacheReadResult(boolean hasToUpdate, SAML2ConfigurationJPaaSImpl result){
		this.hasToUpdate=hasToUpdate;
		this.result=result;
	}

	public boolean isHasToUpdate() {
		return hasToUpdate;
	}

	public SAML2ConfigurationJPaaSImpl getResult() {
		return result;
	}

}
