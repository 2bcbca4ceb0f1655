/*
 * Defines the stop-db-hana command, whose command parameters are a JSON object asking for the
 * database run mode STOPPED. Its printResult ignores the DbsInfoEntity it is given and prints an
 * acceptance line built from getId().
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;

@Parameters(commandDescription = "BETA: Stops the specified HANA database")
public class StopDbHanaCommand extends AbstractDbHanaCommand {

	static final String STOP_DB_HANA_COMMAND_NAME = "stop-db-hana";

	public String getName() {
		return STOP_DB_HANA_COMMAND_NAME;
	}

	@Override
	protected JsonObject getCommandParamsAsJson() {

		JsonObject props = new JsonObject();
		// The value is the enum constant's name() string, not its ordinal.
		props.addProperty("dbRunMode", HanaConstants.DatabaseRunMode.STOPPED.name());

		return props;
	}

	@Override
	protected void printResult(DbsInfoEntity info) {
		System.out.println("Request to stop HANA database '" + getId() + "' accepted.");
	}
}
