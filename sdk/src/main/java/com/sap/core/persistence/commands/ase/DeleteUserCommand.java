/*
 * Implements the delete-db-user-ase console command, which removes one user from an ASE database
 * with an HTTP DELETE sent through the command tunnel. init checks the account and database ID
 * before the superclass setup. run asks for confirmation unless --silent is set, and sends the
 * request only after a yes. The inner consumer turns the response status into console output or a
 * CommandException.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.Console;
import java.net.HttpURLConnection;

@Parameters(commandDescription = "Deletes a user from an ASE database.")
public class DeleteUserCommand extends AbstractCommandWithDBId {
	private static final String DELETE_DATABASE_USER = "delete-db-user-ase";

	/**
	 * Required by JCommander; becomes the last URL-encoded path segment of the request.
	 */
	@Parameter(names = "--db-user", description = "User ID", required = true)
	private String dbUserParameter;

	@Parameter(names = "--silent", description = "(optional) Suppresses the command line confirmation prompt", required = false)
	private boolean silent = false;

	@Override
	public void init() throws CommandException {
		/*
		 * obligatory parameters
		 */
		checkArgAccount();
		checkArgId();
		super.init();
	}

	public String getGroup() {
		return "persistence";
	}

	public String getName() {
		return DELETE_DATABASE_USER;
	}

	public void run() throws CommandException {
		if (!this.silent) {
			if (!userConfirm()) {
				throw new CommandException("User declined the deletion.", 50);
			}
		}
		executeDeleteUser();
	}

	/**
	 * Builds the path ase/databases/{id}/users/{user} with both parts URL-encoded. It passes that
	 * path, the DELETE strategy and the consumer below to the tunnel executor.
	 */
	private void executeDeleteUser() {
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
				new HttpDeleteStrategy(),
				new DeleteUserConsumer(),
				this,
				"ase/databases/" + HttpClientProvider.encodeURLString(this.databaseId) + "/users/"
						+ HttpClientProvider.encodeURLString(dbUserParameter));
		helper.executeRequest();
	}

	/**
	 * Returns true only for yes or y in any letter case. Any other answer counts as a refusal,
	 * including null when input ends.
	 */
	private boolean userConfirm() {
		Console cons = System.console();
		// System.console() returns null without an interactive terminal, so the command fails and
		// points to --silent instead of waiting for input.
		if (cons == null) {
			throw new CommandException(
					"No console available. Please use parameter --silent to force the deletion without console.",
					167);
		}

		System.out.println("Are you sure you want to delete this database user? (yes/no) ");
		String answer = cons.readLine();

		return "yes".equalsIgnoreCase(answer) || "y".equalsIgnoreCase(answer);
	}

	/**
	 * Inner, not static, so it can read the outer command's dbUserParameter for its messages.
	 */
	class DeleteUserConsumer extends DefaultResponseConsumingStrategy {

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getStatusCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				System.out.println("ASE user '" + dbUserParameter + "' deleted.");
			} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// Passes no custom message for a 404, unlike the 400 branch below.
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				throwCommandExceptionWithContentInfoAndLog("Could not delete user '" + dbUserParameter + "'.", context);
			} else {
				// Any other status falls back to the base strategy's default handling.
				super.consume(context);
			}
		}
	}

}
