package com.sap.core.persistence.commands.entities;

/**
 * Holds an access token together with its database ID and target account. Each field stays null
 * until its setter is called.
 */
public class DbTunnelAccessTokenResponse {
	/**
	 * accessToken.
	 */
	private String accessToken;

	/**
	 * databaseId.
	 */
	private String databaseId;

	/**
	 * toAccount.
	 */
	private String toAccount;

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @param accessToken
	 *            the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @return the databaseId
	 */
	public String getDatabaseId() {
		return databaseId;
	}

	/**
	 * @param databaseId
	 *            the databaseId to set
	 */
	public void setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
	}

	/**
	 * @return the toAccount
	 */
	public String getToAccount() {
		return toAccount;
	}

	/**
	 * @param toAccount
	 *            the toAccount to set
	 */
	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

}
