/*
 * Holds the access settings of one application as three strings and a status. The values are set
 * only through the four-argument constructor and are then only read, since the class has no
 * setters.
 */
package com.sap.core.extensions.service.cmd.client.operation;

public class ApplicationAccess {

	public static enum ApplicationAccessStatus { CONFIGURED, MISSING, MISCONFIGURED };

	private String assertionConsumerService;
	private String logoutUrl;
	private String audienceUrl;
	private ApplicationAccessStatus status;

	/**
	 * Leaves every field null, the status included, so callers of the getters must allow for null.
	 */
	public ApplicationAccess() {
	}

	public ApplicationAccess(String assertionConsumerService, String logoutUrl, String audienceUrl,
			ApplicationAccessStatus status) {
		this.assertionConsumerService = assertionConsumerService;
		this.logoutUrl = logoutUrl;
		this.audienceUrl = audienceUrl;
		this.status = status;
	}

	/**
	 * @return the assertionConsumerService
	 */
	public String getAssertionConsumerService() {
		return assertionConsumerService;
	}

	/**
	 * @return the logoutUrl
	 */
	public String getLogoutUrl() {
		return logoutUrl;
	}

	/**
	 * @return the audienceUrl
	 */
	public String getAudienceUrl() {
		return audienceUrl;
	}

	/**
	 * @return the status
	 */
	public ApplicationAccessStatus getStatus() {
		return status;
	}

}
