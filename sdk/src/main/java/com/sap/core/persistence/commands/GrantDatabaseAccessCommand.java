/*
 * Implements the "grant-db-access" command, which asks the service to give another account
 * permissions on a database. `init` runs the superclass setup, passes the database ID, the target
 * account and the raw permissions string through the inherited checks, and then parses that string
 * into the `permissions` list. `run` serializes the target account and the parsed permissions to
 * JSON with Gson, sends them in a PUT to the path built from the ID, and lets the nested consumer
 * turn the status code into a message or an exception.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Provides another account with permissions to access a database. The account providing the permissions and the account receiving the permissions must both be part of the same global account.")
public class GrantDatabaseAccessCommand extends AbstractDatabaseAccessPermissionsCommand {

	private static final String GRANT_DATABASE_ACCESS_COMMAND_NAME = "grant-db-access";

	@Parameter(names = { "-i", "--id" }, description = "ID of the database to which access will be granted.")
	private String id;

	/**
	 * Sent as `targetAccount` in the request body.
	 */
	@Parameter(names = { "--to-account" }, description = "The account to receive access permissions. Must be in the same global account as the providing account.")
	private String toAccount;

	/**
	 * Raw comma-separated text, such as "TUNNEL,BINDING"; only the parsed `permissions` list goes
	 * into the request.
	 */
	@Parameter(names = { "--permissions" }, description = "Comma-separated list of access permissions to the database. Acceptable values: 'TUNNEL', 'BINDING'.")
	private String permissionsParameter;

	/**
	 * Static nested class, so it uses no state of the command; it only maps response codes to
	 * output.
	 */
	private static class GrantDatabaseAccessConsumer extends DefaultResponseConsumingStrategy {

		private static final String SUCCESS_MESSAGE = "Request to grant permissions sent. "
				+ "The change may take a few minutes. " + "Use list-db-access-permissions to check the outcome.";
		private static final String NOT_MODIFIED_MESSAGE = "No new permissions to be granted.";

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			// 202 means the grant was accepted and is still being processed, and 304 means there
			// was nothing new to grant; both only print a message.
			switch (context.getResponse().getStatusLine().getStatusCode()) {
			case HttpStatus.SC_ACCEPTED:
				System.out.println(SUCCESS_MESSAGE);
				break;
			case HttpStatus.SC_NOT_MODIFIED:
				System.out.println(NOT_MODIFIED_MESSAGE);
				break;
			case HttpStatus.SC_BAD_REQUEST:
			case HttpStatus.SC_NOT_FOUND:
				// 400 and 404 share one path: an exception that carries the response content.
				this.throwCommandExceptionWithContentInfoAndLog(null, context);
				break;
			default:
				super.consume(context);
			}
		}
	}

	/**
	 * Stays empty until `init` fills it; `run` sends whatever it holds at that point.
	 */
	private List<Permission> permissions = new ArrayList<AbstractDatabaseAccessPermissionsCommand.Permission>();

	public GrantDatabaseAccessCommand() {
	}

	public String getId() {
		return id;
	}

	public String getToAccount() {
		return toAccount;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}

	@Override
	public void init() throws CommandException {
		// Superclass setup runs first here, unlike commands that validate their own arguments
		// before calling `super.init()`.
		super.init();

		checkDatabaseIdSpecified(id);
		checkToAccountSpecified(toAccount);
		checkPermissionsSpecified(permissionsParameter);

		// Parsing happens only after the raw string has passed the specified-check.
		permissions.addAll(parsePermissionsParameter(permissionsParameter));
	}

	@Override
	public void run() throws CommandException {
		HttpPutStrategy restCallStrategy = new HttpPutStrategy(createRequestEntity(this.getToAccount(), this.getPermissions()));

		CommandTunnelRequestExecutor executor = new CommandTunnelRequestExecutor(restCallStrategy,
				new GrantDatabaseAccessConsumer(), this, getRequestPath(getId()));
		executor.executeRequest();
	}

	private JsonObject createRequestEntity(String targetAccount, List<Permission> permissions) {
		// Gson serializes the private fields by name, so the body has the keys "targetAccount" and
		// "permissions"; renaming those fields changes the request format. The cast works because
		// the entity is serialized as a JSON object.
		return (JsonObject) (new Gson()).toJsonTree(new GrantDatabaseAccessEntity(targetAccount, permissions));
	}

	/**
	 * The fields are read only by Gson through reflection, which is why the unused warnings are
	 * suppressed.
	 */
	private static class GrantDatabaseAccessEntity {
		@SuppressWarnings("unused")
		private String targetAccount;
		@SuppressWarnings("unused")
		private List<Permission> permissions;

		public GrantDatabaseAccessEntity(String targetAccount, List<Permission> permissions) {
			this.targetAccount = targetAccount;
			this.permissions = permissions;
		}
	}

	@Override
	public String getName() {
		return GRANT_DATABASE_ACCESS_COMMAND_NAME;
	}

	@Override
	public String getGroup() {
		return "persistence";
	}

}
