/*
 * Implements the revoke-schema-access command, which deletes a schema access token. init checks
 * that --access-token is given. Unless --silent is set, run asks for confirmation on the console.
 * It then sends an HTTP DELETE to "accesstoken/" plus the URL-encoded token. On status 200 the
 * consumer reads the returned JSON and prints which schema lost access from which
 * account:application.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.SchemaAccessTokenResponse;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;

@Parameters(commandDescription = "Revokes the schema access granted to an application in another subaccount")
public class RevokeSchemaAccessCommand extends AbstractAccountCommand implements PersistenceCommandConsts {

	static final String REVOKE_SCHEMA_ACCESS_COMMAND_NAME = "revoke-schema-access";

	@Parameter(names = PARAM_LONG_ACCESS_TOKEN, description = PARAM_ACCESS_TOKEN_DESCRIPTION)
	private String accessToken;

	/**
	 * Defaults to false, so without the flag a console prompt is required.
	 */
	@Parameter(names = PARAM_LONG_SILENT, description = PARAM_SILENT_DESCRIPTION)
	private boolean silent = false;

	class RevokeSchemaAccessConsumer extends JsonConsumingStrategy<SchemaAccessTokenResponse> {
		private RevokeSchemaAccessConsumer() {
			super(SchemaAccessTokenResponse.class);
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getStatusCode();

			// Only a 200 response is parsed as JSON; 400 becomes an exception with its own message
			// and other codes use the inherited handling.
			if (statusCode == 200) {
				SchemaAccessTokenResponse response = getJsonObject(context);

				String schemaId = response.getSchemaId();
				// Joined as "account:application", the same form used when the grant was created.
				String application = response.getToAccount() + ":" + response.getToApplication();

				String out = "Access to schema '" + schemaId + "' from application '" + application + "' revoked.";
				System.out.println(out);
			} else if (statusCode == 400) {
				throwCommandExceptionWithContentInfoAndLog("Could not revoke schema access token.", context);
			} else {
				super.consume(context);
			}
		}
	}

	@Override
	public String getName() {
		return REVOKE_SCHEMA_ACCESS_COMMAND_NAME;
	}

	@Override
	public void init() throws CommandException {
		// The token check runs before super.init(), so a missing token is reported first.
		checkArgID();

		super.init();
	}

	public void checkArgID() {
		CheckHelper.checkArgSpecified(null, PARAM_LONG_ACCESS_TOKEN, accessToken);
	}

	@Override
	public void run() throws CommandException {
		// With --silent the prompt and its console requirement are skipped entirely; otherwise any
		// answer other than yes ends the command with an exception.
		if (!silent && !userConfirm()) {
			throw new CommandException("User declined the revoke.", 50);
		}
		executeRevokeSchemaAccess();
	}

	private boolean userConfirm() {

		Console cons = System.console();
		// With no console attached, prompting is impossible, so the command fails and points to
		// --silent instead.
		if (cons == null) {
			throw new CommandException("No console available. Please use parameter " + PARAM_LONG_SILENT
					+ " to force the deletion without console.", 167);
		}

		System.out.println("Are you sure you want to revoke the schema access token? (yes/no) ");
		String answer = cons.readLine();
		// End of input yields null and counts as a refusal.
		if (answer == null) {
			return false;
		}
		// Lower-casing makes "YES" or "Y" count as yes, but no trimming is done, so " yes" or an
		// empty line counts as no.
		answer = answer.toLowerCase();
		return "yes".equals(answer) || "y".equals(answer);
	}

	private void executeRevokeSchemaAccess() {
		// The token is passed through encodeURLString before it becomes the last path segment.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpDeleteStrategy(),
				new RevokeSchemaAccessConsumer(), this,
				"accesstoken/" + HttpClientProvider.encodeURLString(accessToken));
		helper.executeRequest();
	}

	@Override
	public String getGroup() {
		return PERSISTENCE_GROUP;
	}

}
