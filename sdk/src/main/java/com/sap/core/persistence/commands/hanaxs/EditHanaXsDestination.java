/*
 * Implements edit-hanaxs-destination, which posts the package, destination path and trust store
 * name as one JSON object to the httpdestination tunnel endpoint. init checks that the account and
 * all three values are present, and run then builds the body, sends it, and lets the inner
 * SetTrustStoreConsumer turn the status code into output or an error. The trust store falls back
 * to 'default' when the option is omitted.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPostStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

@Parameters(commandDescription = HanaXsDevelopmentCommandConsts.betaCommandDescriptionPrefix
		+ "Set or clear trust store for a destination")
public class EditHanaXsDestination extends AbstractAccountCommand {

	static final String EDIT_HANA_XS_DESTINATION_COMMAND_NAME = "edit-hanaxs-destination";

	/**
	 * Holds the --package value, which is sent under the JSON key schemaId.
	 */
	@Parameter(names = HanaXsDevelopmentCommandConsts.PARAM_LONG_PACKAGE, description = HanaXsDevelopmentCommandConsts.PARAM_ID_DESCRIPTION)
	private String id;

	@Parameter(names = HanaXsDevelopmentCommandConsts.PARAM_LONG_DESTINATION, description = HanaXsDevelopmentCommandConsts.PARAM_DESC_DESTINATION)
	private String destination;

	/**
	 * Starts as 'default', so the trust store check passes when the option is not given.
	 */
	@Parameter(names = HanaXsDevelopmentCommandConsts.PARAM_LONG_TRUST_STORE, description = HanaXsDevelopmentCommandConsts.PARAM_DESC_TRUST_STORE)
	private String trustStore = HanaXsDevelopmentCommandConsts.PARAM_DEFAULT_TRUST_STORE;

	@Override
	public void init() throws CommandException {
		// All argument checks run before super.init(), so a missing option is reported before the
		// base command initializes.
		checkArgAccount();
		checkArgSchemaId();
		checkArgDestination();
		checkArgTrustStore();
		super.init();
	}

	@Override
	public void cleanup() throws CommandException {
	}

	private void checkArgSchemaId() {
		CheckHelper.checkArgSpecified(HanaXsDevelopmentCommandConsts.PARAM_LONG_PACKAGE,
				HanaXsDevelopmentCommandConsts.PARAM_LONG_PACKAGE, id);
	}

	protected void checkArgDestination() {
		CheckHelper.checkArgSpecified(HanaXsDevelopmentCommandConsts.PARAM_LONG_DESTINATION,
				HanaXsDevelopmentCommandConsts.PARAM_LONG_DESTINATION, destination);
	}

	protected void checkArgTrustStore() {
		CheckHelper.checkArgSpecified(HanaXsDevelopmentCommandConsts.PARAM_LONG_TRUST_STORE,
				HanaXsDevelopmentCommandConsts.PARAM_LONG_TRUST_STORE, trustStore);
	}

	public String getGroup() {
		return HanaXsDevelopmentCommandConsts.HANAXS_DEVELOPMENT_GROUP;
	}

	/**
	 * Handle server response
	 */
	class SetTrustStoreConsumer extends DefaultResponseConsumingStrategy {

		public SetTrustStoreConsumer() {
		}

		/**
		 * A 200 prints a success line, and a 400 raises a CommandException through the inherited
		 * helper, with no cause, using the response content. Any other status is left to the
		 * default strategy.
		 */
		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getResponse().getStatusLine().getStatusCode();
			if (statusCode == 200) {
				System.out.println("HANA XS destination edited successfully");
			} else if (statusCode == 400) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}

	}

	public void run() throws CommandException {

		// The body is built from the parsed fields. For example, --package mypkg --destination
		// sub/dest gives {"schemaId":"mypkg","httpDestination":"sub/dest","trustStore":"default"}.
		HttpPostStrategy restCallStrategy = new HttpPostStrategy(getCommandParamsAsJson());

		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy,
				new SetTrustStoreConsumer(), this, "httpdestination");
		// Unlike the certificate commands, this call passes no explicit socket timeout.
		helper.executeRequest();
	}

	private JsonObject getCommandParamsAsJson() {

		JsonObject props = new JsonObject();
		props.addProperty(HanaXsDevelopmentCommandConsts.PARAM_PROP_SCHEMA_ID, id);
		props.addProperty(HanaXsDevelopmentCommandConsts.PARAM_PROP_DESTINATION, destination);
		props.addProperty(HanaXsDevelopmentCommandConsts.PARAM_PROP_TRUST_STORE, trustStore);

		return props;
	}

	public String getName() {
		return EDIT_HANA_XS_DESTINATION_COMMAND_NAME;
	}

}
