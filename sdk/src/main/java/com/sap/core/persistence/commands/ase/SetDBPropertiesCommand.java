/*
 * Implements set-db-properties-ase, which asks the service to change an ASE database's size with
 * an HTTP PUT sent through the command tunnel. init requires the account, database ID and
 * --db-size before the superclass setup. run builds the request path and hands it, with the
 * consumer below, to the executor. The consumer reports immediate success or asynchronous
 * acceptance, or raises a CommandException.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.net.HttpURLConnection;

@Parameters(commandDescription = "Changes the properties for an ASE database.")
public class SetDBPropertiesCommand extends AbstractCommandWithDBId {
	private static final String SET_DB_PROPERTIES = "set-db-properties-ase";

	/**
	 * Kept as a string and only URL-encoded into the path; no numeric or size check is made before
	 * the request.
	 */
	@Parameter(names = "--db-size", description = "New size of the database in MB. New size must be greater than the actual size.", required = true)
	private String dbSizeParameter;

	@Override
	public void init() throws CommandException {
		/*
		 * obligatory parameters
		 */
		checkArgAccount();
		checkArgId();
		checkArgDbSize();
		super.init();
	}

	private void checkArgDbSize() {
		CheckHelper.checkArgSpecified("--db-size", "--db-size", dbSizeParameter);
	}

	public String getGroup() {
		return "persistence";
	}

	public String getName() {
		return SET_DB_PROPERTIES;
	}

	public void run() throws CommandException {
		HttpPutStrategy restCallStrategy = new HttpPutStrategy();
		// The path is ase/databases/{id}/properties/databaseSize/{size}, with the id and size each
		// URL-encoded.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
				restCallStrategy,
				new SetDBPropertyConsumer(),
				this,
				"ase/databases/" + HttpClientProvider.encodeURLString(this.databaseId) + "/properties/databaseSize"
						+ "/" + HttpClientProvider.encodeURLString(dbSizeParameter));
		helper.executeRequest();
	}

	private class SetDBPropertyConsumer extends DefaultResponseConsumingStrategy {

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			// Reads the status from the raw response's status line rather than from
			// context.getStatusCode().
			int statusCode = context.getResponse().getStatusLine().getStatusCode();

			if (statusCode == HttpURLConnection.HTTP_OK) {
				System.out.println("Database size increased to " + dbSizeParameter + " MB.");
			} else if (statusCode == HttpURLConnection.HTTP_ACCEPTED) {
				System.out
						.println("Request to increase size of ASE database '"
								+ databaseId
								+ "' to '"
								+ dbSizeParameter
								+ "' MB is accepted. The request will be processed asynchronously. To check the status of this request you may use display-db-info command.");
			} else if (statusCode == HttpURLConnection.HTTP_CONFLICT
					|| statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				// Conflict and bad request share the same handling, with no custom message.
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}
	}
}
