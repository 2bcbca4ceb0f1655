/*
 * Implements a console command that asks a remote service, through a command tunnel, for an access
 * token that lets an application in a different subaccount bind to a schema. init checks that a
 * schema ID was given, splits the "-b" value into target subaccount and application, and rejects
 * the caller's own subaccount. run then sends those three values as a JSON body in a PUT to
 * "accesstoken/". The inner consumer prints the token on status 201, passes 400 to the exception
 * helper and leaves other codes to the default strategy. init must run before run, because run
 * reads the target fields that init sets.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import org.apache.log4j.Logger;

@Parameters(commandDescription = "Grants an application in another subaccount access to a schema based on a one-time access token. The access token is used to bind the schema to the application")
public class GrantSchemaAccessCommand extends AbstractAccountCommand {

	@Parameter(names = {"-i", "--id"}, description = "Database or schema ID.")
	private String id;

	@Parameter(names = {"-b", "--application"},
			description = "The application (specified in the format <account>:<application>) to which the schema " +
					"can be bound using the created token.")
	private String	grantedToParameter;

	static final String GRANT_SCHEMA_ACCESS_COMMAND_NAME = "grant-schema-access";

	Logger LOGGER = Logger.getLogger(GrantSchemaAccessCommand.class);

	private String        toAccount = null;
	private String        toApplication = null;

	/**
	 * Inner, not static, so the message it prints can read the enclosing command's id and raw "-b"
	 * value.
	 */
	class CreateAccessTokenConsumer extends DefaultResponseConsumingStrategy {

		public CreateAccessTokenConsumer() {
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getResponse().getStatusLine().getStatusCode();

			switch (statusCode) {
				case 201:
					// The whole response body is printed as the token, e.g. "Access token to bind
					// application 'acc2:app1' to schema 'db1': <body>", using the unsplit "-b"
					// text.
					String output = "Access token to bind application '" + grantedToParameter + "' to schema '" + id + "': " + context.getResponseContentString();
					System.out.println(output);
					break;
				case 400:
					// A 400 goes to the inherited helper with the response context and no message,
					// instead of the generic handling used for other codes.
					throwCommandExceptionWithContentInfoAndLog(null, context);
					break;
				default:
					super.consume(context);
					break;
			}

		}

	}
	@Override
	public void init() throws CommandException {
		// The base initialisation runs first so that the inherited state, including getAccount(),
		// is set up before the checks below use it.
		super.init();
			
		checkArgSchemaId();
		
		// Parsing throws ParameterException on a malformed value, so toAccount and toApplication
		// are only assigned from a valid non-empty pair.
		String[] parameters = separateAndCheckGrantedToParameter(grantedToParameter);
		toAccount = parameters[0];
		toApplication = parameters[1];
		
		// check:  same account is not allowed
		if (getAccount().equals(toAccount)) {
			// The comparison uses String.equals, so it is exact and case-sensitive: "acc" and
			// "ACC" count as different subaccounts.
			String msg = "Subaccounts of schema and application must be different";
			throw new ParameterException(msg);
		}
	}

	private void checkArgSchemaId ()  {
		CheckHelper.checkArgSpecified ("-i", "--id", id);
	}

	/**
	 * Splits at the first colon only, so "acc:app:x" yields account "acc" and application "app:x".
	 * Null, a value with no colon, or an empty side such as ":app" or "acc:" all reach the
	 * exception below.
	 */
	static String[] separateAndCheckGrantedToParameter(String grantedToParameter) {
		if (grantedToParameter != null) {
			int separatorIndex = grantedToParameter.indexOf(':');
			if (separatorIndex >= 0) {

				String toAccount = grantedToParameter.substring(0, separatorIndex);
				String toApplication = grantedToParameter.substring(separatorIndex + 1);

				if ((toAccount.length() > 0) && (toApplication.length() > 0)) {
					return new String[]{toAccount, toApplication};
				}
			}
		}
		throw new ParameterException("Parameter '-b' or '--application' must be specified in the format <account>:<application>");
	}

	@Override
	public String getName() {
		return GRANT_SCHEMA_ACCESS_COMMAND_NAME;
	}

    @Override
    public void run() throws CommandException {

        // The body comes from fields set in init; if init has not run, the target values are null.
        final HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());

        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, new CreateAccessTokenConsumer(),this, "accesstoken/");
        helper.executeRequest();
    }

	/**
	 * The JSON keys "toaccount", "toapplication" and "schemaid" form the request body, so renaming
	 * them changes what is sent.
	 */
	private JsonObject getCommandParamsAsJson() {
		JsonObject props = new JsonObject();
		props.addProperty("toaccount", toAccount);
		props.addProperty("toapplication", toApplication);
		props.addProperty("schemaid", id);
		return props;
	}

	@Override
	public String getGroup() {
		return "persistence";
	}

}
