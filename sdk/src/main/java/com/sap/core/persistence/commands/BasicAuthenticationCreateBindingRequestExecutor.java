/*
 * Request executor for password-based bindings: it adds the database user name and password to the
 * request body and names the user in the outcome message.
 */
package com.sap.core.persistence.commands;

import com.google.gson.JsonObject;

public class BasicAuthenticationCreateBindingRequestExecutor extends BindingRequestExecutor {

	public BasicAuthenticationCreateBindingRequestExecutor(String account, String application, String component, String dbUserName, String dbUserPassword,
			String dataSourceName) {
		super(account, application, component, dataSourceName );
		this.dbUserName = dbUserName;
		this.dbUserPassword = dbUserPassword;
	}
	
	private String dbUserName;
	private String dbUserPassword;


	@Override
	protected JsonObject injectDbCredentialsProperties(JsonObject requestEntity) {
		// Both properties are added only when a user name exists. With a null user, the entity is
		// returned unchanged and the message suffix stays empty.
		if ( dbUserName != null ) {
			requestEntity.addProperty("dbUserName", dbUserName);
			requestEntity.addProperty("dbUserPassword", dbUserPassword);
		}
		return requestEntity;
	}
	
	@Override
	String getAuthenticationMeansMessage() {
		String result = "";
		if ( dbUserName != null ) {
			result = " using basic authentication with database user '" + dbUserName + "'";
		}
		return result;
	}
}
