/*
 * Implements the revoke-db-access command. init checks that the database ID, target subaccount and
 * permissions are given, and parses the permissions into a list. run then sends an HTTP DELETE
 * through the tunnel executor to a path built from those three values. A nested consumer turns the
 * response status into console output or an exception. init must run before run, because the
 * permission list stays empty until init fills it.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.ArrayList;
import java.util.List;

@Parameters(commandDescription = "Revokes the database access permissions given to another subaccount.")
public class RevokeDatabaseAccessCommand extends AbstractDatabaseAccessPermissionsCommand implements PersistenceCommandConsts {
	private static final String REVOKE_DATABASE_ACCESS_COMMAND_NAME = "revoke-db-access";

	/**
	 * These literal names equal PARAM_SHORT_ID and PARAM_LONG_ID.
	 */
	@Parameter(names = { "-i", "--id" }, description = PARAM_ID_DESCRIPTION_FOR_REVOKE_DB_ACCESS_PERMISSIONS)
	private String id;

	@Parameter(names = "--to-account", description = PARAM_TO_ACCOUNT_DESCRIPTION_FOR_REVOKE_DB_ACCESS_PERMISSIONS)
	private String toAccount;
	
	@Parameter(names = PARAM_LONG_PERMISSIONS, description = PARAM_PERMISSIONS_DESCRIPTION_FOR_REVOKE_DB_ACCESS_PERMISSIONS)
	private String permissionsParameter;

	/**
	 * Reports 202 as accepted, 304 as a permission that does not exist, and 400 or 404 as an
	 * exception carrying the response content with no extra message; any other status goes to the
	 * default handling.
	 */
	private static class GrantDatabaseAccessConsumer extends DefaultResponseConsumingStrategy {
		private static final String SUCCESS_MESSAGE = "Request to revoke permissions sent. "
				+ "The change may take a few minutes. " + "Use " + "list-db-access-permissions"
				+ " to check the outcome.";

		private static final String NOT_MODIFIED_MESSAGE = "The permission does not exist.";

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getResponse().getStatusLine().getStatusCode();

			if (statusCode == 202) {
				System.out.println(SUCCESS_MESSAGE);
			} else if (statusCode == 304) {
				System.out.println(NOT_MODIFIED_MESSAGE);
			} else if (statusCode == 400 || statusCode == 404) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}

	}

	/**
	 * Each init call appends the parsed permissions here, so the list is only valid after init.
	 */
	private List<Permission> permissions = new ArrayList<>();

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
		super.init();
		checkDatabaseIdSpecified(id);
		checkToAccountSpecified(toAccount);
		checkPermissionsSpecified(permissionsParameter);
		// Parsing happens only after the checks, so the parser never receives a missing parameter.
		permissions.addAll(parsePermissionsParameter(permissionsParameter));
	}

	@Override
	public void run() throws CommandException {
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpDeleteStrategy(),
				new GrantDatabaseAccessConsumer(), this, getRequestPath(getId(), getToAccount(), getPermissions()));
		helper.executeRequest();
	}

	@Override
	public String getName() {
		return REVOKE_DATABASE_ACCESS_COMMAND_NAME;
	}
	
	@Override
	public String getGroup() {
		return PERSISTENCE_GROUP;
	}
}
