/*
 * Same command as "list-application-schemas" under a new name, inheriting its checks, request and
 * table output and overriding only `getName`.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameters;

@Parameters(commandDescription = "Lists the data sources and their bindings to schemas and database instances for an application.")
public class ListApplicationDatasourcesCommand extends ListApplicationSchemasCommand {

	static final String LIST_APPLICATION_DATASOURCES_COMMAND_NAME = "list-application-datasources";

	@Override
	public String getName() {
		return LIST_APPLICATION_DATASOURCES_COMMAND_NAME;
	}
}
