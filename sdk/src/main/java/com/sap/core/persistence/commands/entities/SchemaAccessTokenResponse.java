package com.sap.core.persistence.commands.entities;

/**
 * Holds an access token for a schema, with its target account and application. The strings stay
 * null until set; isSchemaBound starts as false.
 */
public class SchemaAccessTokenResponse {
	/**
	 * accessToken.
	 */
	private String accessToken;

	/**
	 * schemaId.
	 */
	private String schemaId;

	/**
	 * toAccount.
	 */
	private String toAccount;

	/**
	 * toApplication.
	 */
	private String toApplication;

	/**
	 * isSchemaBound.
	 */
	private boolean isSchemaBound;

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
	 * @return the schemaId
	 */
	public String getSchemaId() {
		return schemaId;
	}

	/**
	 * @param schemaId
	 *            the schemaId to set
	 */
	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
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

	/**
	 * @return the toApplication
	 */
	public String getToApplication() {
		return toApplication;
	}

	/**
	 * @param toApplication
	 *            the toApplication to set
	 */
	public void setToApplication(String toApplication) {
		this.toApplication = toApplication;
	}

	/**
	 * @return the isSchemaBound
	 */
	public boolean isSchemaBound() {
		// The is/set pair makes the JavaBeans property "schemaBound", not "isSchemaBound".
		// Renaming either accessor changes or breaks that property.
		return isSchemaBound;
	}

	/**
	 * @param isSchemaBound
	 *            the isSchemaBound to set
	 */
	public void setSchemaBound(boolean isSchemaBound) {
		this.isSchemaBound = isSchemaBound;
	}

}
