/*
 * Sends bind, update-binding and unbind requests for an application component's data source
 * through CommandTunnelRequestExecutor, using PUT, PATCH and DELETE respectively on the path
 * binding/<application>/<component>[/<data source>]. A caller constructs the executor with the
 * target identifiers and optional database credentials, then calls one run method. That method
 * pairs a request strategy with one of the inner consumers and executes it. Each inner consumer
 * reads the HTTP status and either prints a success line built from the outer instance's fields or
 * raises a CommandException with the response content; other statuses go to the inherited
 * strategy.
 */
package com.sap.core.persistence.commands;

import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.entities.BindingInfoEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPatchStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.ICommandTunnelCommand;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Implements functionality to bind/unbind schemas and productive instances of the Hana DBMS to/from data sources.
 */
class BindingRequestExecutor {

	private String account;
	private String application;
	private String component;
	/**
	 * Null or blank selects the default data source, both in the path and in messages.
	 */
	private String dataSourceName;	
	/**
	 * When null, no credentials are added to request bodies, and success messages omit the "using
	 * database user" suffix.
	 */
	private String dbUserName;
	private String dbUserPassword;

	/**
	 * Describes possible binding types. 
	 */
	public enum BindingType {
		/**
		 * The binding is a schema
		 */
		SCHEMA, 
		
		/**
		 * The binding is a productive HANA instance
		 */
		PRODUCTIVE_INSTANCE,
		
		DATABASE
	}

	
	/**
	 * Response consuming logic for "Bind Schema" ans "Bind Hana Database" requests
	 */
	class BindingConsumer extends DefaultResponseConsumingStrategy {

		/**
		 * Starts as the ID sent with the request. For a token-based bind it is empty and is
		 * replaced by the response body on 201.
		 */
		private String id;
		private BindingType bindingType;

		public BindingConsumer(String id, BindingType bindingType) {
			this.id = id;
			this.bindingType = bindingType;
		}
		
		@Override
		public void consume(HttpResponseContext context)
				throws CommandException {
			
			int statusCode = context.getResponse().getStatusLine().getStatusCode();
			if (statusCode == 201) {
				if (id == null || id.length() == 0) {
					id = context.getResponseContentString();
				}
				if (bindingType == BindingType.PRODUCTIVE_INSTANCE) {
					System.out.println("Productive HANA instance '" + id + "' bound" + getToDataSourceMsg() + " of the " + getAccountApplicationComponentMsg() + getAuthenticationMeansMessage());
				} else if (bindingType == BindingType.DATABASE) {
					System.out.println("Database '" + id+ "' bound" + getToDataSourceMsg() + " of the " + getAccountApplicationComponentMsg() + getAuthenticationMeansMessage());
				} else {
					// a non-empty response means a productive HANA instance was bound
					String idName = "Schema";
					// Any body text is echoed to the console before the bound line.
					String responseString = context.getResponseContentString();
					if (responseString != null && responseString.length() > 0) {
						idName = "Productive HANA instance";
						System.out.println(responseString);
					}
					System.out.println(idName + " '" + id + "' bound" + getToDataSourceMsg() + " of the " + getAccountApplicationComponentMsg() + getAuthenticationMeansMessage());
				}
				// A no-op here; it runs only after a successful bind and is the hook for extra
				// user guidance.
				printPostExecutionHint();
			} else if (statusCode == 400 || statusCode == 404) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else if (statusCode == 500 && !isDataSourceNameSpecified()) {
			    throwCommandExceptionWithContentInfoAndLog(
			    		"Failed to bind the schema" + getToDataSourceMsg() + " of the " + getAccountApplicationComponentMsg() + 
			            ". Named data sources can\'t be bound to applications that haven\'t been deployed yet. " +
			            "The default data source will be bound when the application is started.", context);
			} else {
				super.consume(context);
			}
			
		}

	}
	
	/**
	 * Response consuming logic for "Update Binding" requests
	 */
	class UpdateBindingConsumer extends DefaultResponseConsumingStrategy {

		@Override
		public void consume(HttpResponseContext context)
				throws CommandException {

			int statusCode = context.getResponse().getStatusLine().getStatusCode();
			// An update succeeds with 200 rather than the 201 used for a bind.
			if (statusCode == 200) {
				System.out.println("Binding" + getToDataSourceMsg() + " of the " + getAccountApplicationComponentMsg() + " updated" + getAuthenticationMeansMessage());
				printPostExecutionHint();
			} else if (statusCode == 400 || statusCode == 404) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}
	}

	/**
	 * Response consuming logic for "Unbind Schema" requests
	 */
	class UnbindingConsumer extends JsonConsumingStrategy<BindingInfoEntity> {
		private static final String EMPTY_STRING = "";		
		private BindingType bindingType;

	    public UnbindingConsumer(BindingType bindingType) {
	        super(BindingInfoEntity.class);
	        this.bindingType = bindingType;
	    }
	    
	    
		@Override
		public void consume(HttpResponseContext context)
				throws CommandException {
			
			int statusCode = context.getResponse().getStatusLine().getStatusCode();
			// Unbind reports success on 200 and, unlike bind, passes 400 to the inherited
			// handling.
			if (statusCode == 200) {
				if (bindingType == BindingType.PRODUCTIVE_INSTANCE) {
					System.out.println("Productive HANA instance " + getId(context) + " unbound" + getFromDataSourceMsg() + " of " + getAccountApplicationComponentMsg());
				} else if (bindingType == BindingType.DATABASE) {
					System.out.println("Database " + getId(context) + " unbound" + getFromDataSourceMsg() + " of " + getAccountApplicationComponentMsg());
				} else {
					// No space follows Schema here because getId supplies its own leading space,
					// giving "Schema 'x' unbound", or just "Schema unbound" when no ID is known.
					System.out.println("Schema" + getId(context) + " unbound" + getFromDataSourceMsg() + " of " + getAccountApplicationComponentMsg());
				}
			} else if (statusCode == 404) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
			
		}

	    private String getId(HttpResponseContext context) {
	        String id = EMPTY_STRING;
	        // The ID is taken only from a JSON response whose entity has a schema ID; otherwise
	        // the message leaves it out.
	        if (isJsonMimeType(context)) {
	            BindingInfoEntity bindingInfoEntity = getJsonObject(context);
	            if (bindingInfoEntity != null) {
	                String idFromEntity = bindingInfoEntity.getSchemaID();
	                if (idFromEntity != null) {
	                    id = " '" + idFromEntity + "'";
	                }
	            }
	        }
	        return id;
	    }

	}

	/**
	 * Credential-free form, for binds, updates and unbinds that need no database user.
	 */
	public BindingRequestExecutor(String account, String application, String component, String dataSourceName) {
		this(account, application, component, null, null, dataSourceName);
	}

	public BindingRequestExecutor(String account, String application,
			String component, String dbUserName, String dbUserPassword, String dataSourceName) {
		this.account = account;
		this.application = application;
		this.component = component;
		this.dbUserName = dbUserName;
		this.dbUserPassword = dbUserPassword;
		this.dataSourceName = dataSourceName;
	}

	/**
	 * Example: application "app", component "web" and data source "jdbc/my ds" give
	 * binding/app/web/jdbc/my+ds. A blank data source leaves the path at binding/app/web, which
	 * addresses the default data source.
	 */
	String getBindingUriPath() {
		String uriPath = "binding/" + application + "/" + component;
		if (isDataSourceNameSpecified()) {
			String encodedDataSourceName;
			try {
				 encodedDataSourceName = getEncodedDataSource(dataSourceName);
			} catch (UnsupportedEncodingException e) {
				throw new CommandException("An internal error occurred encoding the data source.", e, 166);
			}
			uriPath += "/" + encodedDataSourceName;
		} 
		return uriPath;
	}
	
	/**
	 * Each slash-separated segment is form-encoded on its own so slashes remain path separators.
	 * For example, "a b/c/" splits into ["a b","c"] and becomes "a+b/c", and the trailing slash
	 * that split dropped is re-added to give "a+b/c/".
	 */
	static String getEncodedDataSource(String dataSourceName) throws UnsupportedEncodingException {
		String[] parts = dataSourceName.split("/");
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			result += URLEncoder.encode(parts[i], "UTF-8");
			if (i < parts.length - 1) {
				result += "/";
			}
		}
		if (dataSourceName.endsWith("/")) {
			result += "/";
		}
		return result;
	}

	public String getAccountApplicationComponentMsg() {
		String result = "account '" + account + "', application '" + application + "'";
		// The component is named only when it differs from "web".
		if (!"web".equals(component)) {
			result = result + ", component '" + component + "'";
		}
		return result;
	}
	
	/**
	 * Subclasses print what the user must know after a binding was made or updated.
	 */
	protected void printPostExecutionHint() {
	}

	String getAuthenticationMeansMessage() {
		String result = "";
		if (this.dbUserName != null) {
			result = " using database user '"+ this.dbUserName + "'";
		}
		return result;
	}
	
	public String getToDataSourceMsg() {
		if (isDataSourceNameSpecified()) {
			return " to the data source '" + dataSourceName + "'";
		}
		return " to the default data source";
	}
	
	public String getFromDataSourceMsg() {
		if (isDataSourceNameSpecified()) {
			return " from the data source '" + dataSourceName + "'";
		}
		return " from the default data source";
	}

	/**
	 * Whitespace-only names count as unspecified, for both the path and the message helpers.
	 */
	private boolean isDataSourceNameSpecified() {
		return dataSourceName != null && dataSourceName.trim().length() > 0;
	}

	public void runBind(String schemaId, String accessToken, ICommandTunnelCommand command, BindingType bindingType) {

		JsonObject entity = new JsonObject();
		// Body example for bind-db by ID "db1":
		// {"schemaId":"db1","accessToken":"","bindingType":"DATABASE"}, plus dbUserName and
		// dbUserPassword when a user is set.
		entity.addProperty("schemaId", schemaId);
		entity.addProperty("accessToken", accessToken);
		entity.addProperty("bindingType", bindingType.name());
	    // Credentials are merged into the same JSON object before it is handed to the PUT
	    // strategy.
	    HttpPutStrategy restCallStrategy = new HttpPutStrategy(injectDbCredentialsProperties(entity));

		// The consumer receives the ID as sent, so a token-based bind reports the ID the server
		// returns.
		CommandTunnelRequestExecutor helper = 
				new CommandTunnelRequestExecutor(restCallStrategy,
												new BindingConsumer(schemaId, bindingType),
												command,
												getBindingUriPath());
		helper.executeRequest();
	}

	JsonObject injectDbCredentialsProperties(JsonObject requestEntity) {
		if (dbUserName != null) {
			requestEntity.addProperty("dbUserName", dbUserName);
			requestEntity.addProperty("dbUserPassword", dbUserPassword);
		}
		return requestEntity;
	}

	public void runUpdateBinding(ICommandTunnelCommand command) {

		// The PATCH body carries only the credentials, or is an empty object when no user was
		// given.
		CommandTunnelRequestExecutor helper = 
				new CommandTunnelRequestExecutor(new HttpPatchStrategy(injectDbCredentialsProperties(new JsonObject())),
												 new UpdateBindingConsumer(),
												 command,
												 getBindingUriPath());
		helper.executeRequest();
	}

	public void runUnBind(ICommandTunnelCommand command, BindingType bindingType) {

		// DELETE needs no body; the unbound ID is read from the response instead.
		CommandTunnelRequestExecutor helper = 
				new CommandTunnelRequestExecutor(new HttpDeleteStrategy(),
												 new UnbindingConsumer(bindingType),
												 command,
												 getBindingUriPath());
		helper.executeRequest();
	}

}
