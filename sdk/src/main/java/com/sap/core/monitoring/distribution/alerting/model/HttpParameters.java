package com.sap.core.monitoring.distribution.alerting.model;

import com.sap.core.monitoring.distribution.alerting.authentication.Authentication;

/**
 * Webhook parameters for a channel: the URL called and the authentication sent with the call.
 */
public class HttpParameters implements ChannelParameters {

	private static final long serialVersionUID = 1L;
	private final String url;
	private final Authentication authentication;

	public HttpParameters(String url, Authentication authentication) {
		this.url = url;
		this.authentication = authentication;
	}
}
