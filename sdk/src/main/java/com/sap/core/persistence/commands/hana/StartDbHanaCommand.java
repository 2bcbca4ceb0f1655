/*
 * Defines the start-db-hana command, whose command parameters are a JSON object asking for the
 * database run mode STARTED. Its printResult ignores the DbsInfoEntity it is given and prints an
 * acceptance line built from getId().
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;

@Parameters(commandDescription = "BETA: Starts the specified HANA database")
public class StartDbHanaCommand extends AbstractDbHanaCommand {

	static final String START_DB_HANA_COMMAND_NAME = "start-db-hana";

	public String getName() {
		return START_DB_HANA_COMMAND_NAME;
	}

	@Override
	protected JsonObject getCommandParamsAsJson() {

		JsonObject props = new JsonObject();
		// The value is the enum constant's name() string, not its ordinal.
		props.addProperty("dbRunMode", HanaConstants.DatabaseRunMode.STARTED.name());

		return props;
	}

	@Override
	protected void printResult(DbsInfoEntity info) {
		System.out.println("Request to start HANA database '" + getId() + "' accepted.");
	}
}
