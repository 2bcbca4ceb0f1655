package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Information about the created OAuth2UserTokenExchange destination and OAuth client as part of the result of the connection configuration operation completion.
 *
 */
public class OAuthDestination {

	/**
	 * The field is spelled oauthClientName, while the getter is getOAuthClientName. Anything that
	 * maps by field name sees oauthClientName.
	 */
	private String oauthClientName;
	private String destinationName;

	public OAuthDestination(String oAuthClientName, String destinationName) {
		this.oauthClientName = oAuthClientName;
		this.destinationName = destinationName;
	}

	public OAuthDestination() {
	}


	/**
	 * @return the name of the target application registered OAuth client
	 */
	public String getOAuthClientName() {
		return oauthClientName;
	}

	/**
	 * @return the name of the OAuth2UserTokenExchange destination
	 */
	public String getDestinationName() {
		return destinationName;
	}

}
