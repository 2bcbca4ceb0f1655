/*
 * Holds the single logout URL of one application domain, read from "app.domain.slo.url". Instances
 * are listed under LocalProviderConfiguration's application domains.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

public class DomainConfiguration {

	@JPaaSSerializedName("app.domain.slo.url")
	private String applicationDomainSloUrl;

	public String getApplicationDomainSloUrl() {
		return applicationDomainSloUrl;
	}

	public void setApplicationDomainSloUrl(String applicationDomainSloUrl) {
		this.applicationDomainSloUrl = applicationDomainSloUrl;
	}
}
