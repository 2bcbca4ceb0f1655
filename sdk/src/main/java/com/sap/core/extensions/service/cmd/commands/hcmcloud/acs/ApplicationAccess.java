/*
 * Mutable holder for an application's assertion consumer service, logout URL and audience URL,
 * plus an access status. The three-argument constructor leaves status null until setStatus is
 * called, and the no-argument constructor leaves every field null for later setters.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

public class ApplicationAccess {

	private String assertionConsumerService;
	private String logoutUrl;
	private String audienceUrl;
	private ApplicationAccessStatus status;

	public ApplicationAccess(String assertionConsumerService, String logoutUrl, String audienceUrl) {
		this.assertionConsumerService = assertionConsumerService;
		this.logoutUrl = logoutUrl;
		this.audienceUrl = audienceUrl;
	}

	public ApplicationAccess() {

	}

	public String getAssertionConsumerService() {
		return assertionConsumerService;
	}

	public void setAssertionConsumerService(String assertionConsumerService) {
		this.assertionConsumerService = assertionConsumerService;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	public String getAudienceUrl() {
		return audienceUrl;
	}

	public void setAudienceUrl(String audienceUrl) {
		this.audienceUrl = audienceUrl;
	}

	public ApplicationAccessStatus getStatus() {
		return status;
	}

	public void setStatus(ApplicationAccessStatus status) {
		this.status = status;
	}

	/**
	 * Package-private, so only code in this package can name these status values.
	 */
	enum ApplicationAccessStatus {
		CONFIGURED,
		MISSING,
		MISCONFIGURED
	}

}
