/*
 * Request executor for deleting a binding; it adds no credential properties, so the request body
 * is exactly what the base class builds.
 */
package com.sap.core.persistence.commands;

import com.google.gson.JsonObject;

public class DeleteBindingRequestExecutor extends BindingRequestExecutor {

	public DeleteBindingRequestExecutor( String account, String application, String component, String dataSourceName ) {
		super(account, application, component, dataSourceName );
	}
	
	@Override
	JsonObject injectDbCredentialsProperties(JsonObject requestEntity) {
		// nothing to do
		return requestEntity;
	}

}
