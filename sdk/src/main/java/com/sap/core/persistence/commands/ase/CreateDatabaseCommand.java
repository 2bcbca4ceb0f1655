/*
 * Implements create-db-ase, which asks the server to create an ASE database on a given ASE
 * database system. init checks the account, ID, system, user and size options before it delegates
 * to the superclass. run then settles the password and PUTs the options as a JSON body to
 * ase/databases/<id> through CommandTunnelRequestExecutor. CreateDatabaseConsumer turns the
 * response status into console output or an exception.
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

@Parameters(commandDescription = "Creates an ASE database with the specified ID and settings on an ASE database system.")
public class CreateDatabaseCommand extends AbstractCommandWithDBPassword {

	private static final String CREATE_DATABASE = "create-db-ase";

	@Parameter(names = "--dbsystem", description = "ID of a productive ASE database system", required = true)
	private String dbSystemParameter;

	@Parameter(names = "--db-user", description = "The name of the database user to access the database", required = true)
	private String dbUserParameter;

	@Parameter(names = "--db-size", description = "Size of the database to be created in MB.", required = true)
	private String dbSizeParameter;

	/**
	 * The checks run in option order, so the first missing or invalid option is the one reported,
	 * and super.init runs only after all of them pass.
	 */
	@Override
	public void init() throws CommandException {
		checkArgAccount();
		checkArgId();
		checkArgDbSystem();
		checkArgDbUser();
		checkArgDbSize();
		super.init();
	}

	private void checkArgDbSystem() {
		CheckHelper.checkArgSpecified("--dbsystem", "--dbsystem", dbSystemParameter);
	}

	private void checkArgDbUser() {
		CheckHelper.checkArgSpecified("--db-user", "--db-user", dbUserParameter);
	}

	private void checkArgDbSize() {
		CheckHelper.checkArgSpecified("--db-size", "--db-size", dbSizeParameter);
	}

	
	@Override
	public String getGroup() {
		return "persistence";
	}

	@Override
	public String getName() {
		return CREATE_DATABASE;
	}

	@Override
	public void run() throws CommandException {
		// The password is resolved in run rather than in init, so any console prompt comes after
		// the option checks in init.
		checkPassword();

		// send PUT request
		HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy,
				new CreateDatabaseConsumer(), this, "ase/databases/" + HttpClientProvider.encodeURLString(databaseId));
		helper.executeRequest();
	}

	/**
	 * The size is sent as the raw option string and is never parsed, so --db-size 1024 becomes
	 * "dbSizeInMB":"1024". The password is whatever checkPassword settled on.
	 */
	private JsonObject getCommandParamsAsJson() {

		JsonObject props = new JsonObject();
		props.addProperty("dbSystem", dbSystemParameter);
		props.addProperty("dbUser", dbUserParameter);
		props.addProperty("dbPassword", dbPasswordParameter);
		props.addProperty("dbSizeInMB", dbSizeParameter);
		return props;
	}

	/**
	 * A 201 status means created, and a 202 means the server queued the creation. A 409 or 400
	 * becomes a CommandException that carries the response content, and any other status goes to
	 * the default strategy.
	 */
	private class CreateDatabaseConsumer extends DefaultResponseConsumingStrategy {
		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getResponse().getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_CREATED) {
				System.out.println("ASE database '" + databaseId + "' created.");
			} else if(statusCode == HttpStatus.SC_ACCEPTED) {
				System.out.println("Request to create ASE database '" + databaseId + "' as part of ASE system '" + dbSystemParameter +
						"' is accepted. The request will be processed asynchronously. To check the status of this request you may use " +
						"display-db-info command.");
			} else if(statusCode == HttpStatus.SC_CONFLICT || statusCode == HttpStatus.SC_BAD_REQUEST) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}
	}

}
