/*
 * Implements create-db-user-ase, which creates a named user on an existing ASE database. init
 * checks the account, database ID and user name. run settles the password, then PUTs a JSON body
 * that holds only the password to ase/databases/<id>/users/<user>. CreateDatabaseUserConsumer
 * reports the outcome.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Creates a user for an ASE database.")
public class CreateUserCommand extends AbstractCommandWithDBPassword {

	private static final String CREATE_DATABASE_USER = "create-db-user-ase";

	@Parameter(names = "--db-user", description = "The name of the database user to access the database", required = true)
	private String dbUserParameter;

	/**
	 * Follows the same validation order as the database-creation command, without the system and
	 * size options.
	 */
	@Override
	public void init() throws CommandException {
		checkArgAccount();
		checkArgId();
		checkArgDbUser();
		super.init();
	}

	private void checkArgDbUser() {
		CheckHelper.checkArgSpecified("--db-user", "--db-user", dbUserParameter);
	}

	
	@Override
	public String getGroup() {
		return "persistence";
	}

	@Override
	public String getName() {
		return CREATE_DATABASE_USER;
	}

	@Override
	public void run() throws CommandException {
		checkPassword();

		// send PUT request
		HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());

		// The database ID and the user name are URL-encoded separately because each becomes its
		// own path segment. The user name travels in the path, not in the body.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy,
				new CreateDatabaseUserConsumer(), this, 
				"ase/databases/" + HttpClientProvider.encodeURLString(databaseId)
				+ "/users/" + HttpClientProvider.encodeURLString(dbUserParameter));
		helper.executeRequest();
	}

	private JsonObject getCommandParamsAsJson() {

		JsonObject props = new JsonObject();
		props.addProperty("dbPassword", dbPasswordParameter);
		return props;
	}
	
	/**
	 * There is no 202 branch here. Only 201 prints success, 409 and 400 raise a CommandException
	 * with the response content, and any other status, including 202, falls to the default
	 * handling.
	 */
	private class CreateDatabaseUserConsumer extends DefaultResponseConsumingStrategy {
		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getResponse().getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_CREATED) {
				System.out.println("ASE user '" + dbUserParameter + "' created.");
			} else if(statusCode == HttpStatus.SC_CONFLICT || statusCode == HttpStatus.SC_BAD_REQUEST) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}
	}
}
