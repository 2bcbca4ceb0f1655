/*
 * Implements the "list-application-schemas" command, which lists the data-source bindings of an
 * application component. `init` requires the account and the application before the superclass
 * setup. `run` sends an HTTP GET to "bindings/<application>/<component>". The consumer prints a
 * table of schema ID, DB type and data source on 200 and leaves every other status to the
 * inherited JSON handling. A Database User column is added only when at least one binding has a
 * user name.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.BindingInfoEntity;
import com.sap.core.persistence.commands.entities.BindingListResponseEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Lists the data sources and their bindings to schemas and productive HANA instances for an application (deprecated: use 'list-application-datasources' instead).")
public class ListApplicationSchemasCommand extends AbstractComponentCommand {

	static final String SCHEMA_ID_HEADER_LABEL = "Schema ID";
	static final String DB_TYPE_HEADER_LABEL = "DB Type";
	static final String DATASOURCE_HEADER_LABEL = "Data Source";
	static final String DB_USER_NAME_LABEL = "Database User";

	static final String LIST_APPLICATION_SCHEMAS_COMMAND_NAME = "list-application-schemas";

	/**
	 * The constructor is private, so code in the package gets instances through
	 * `getNewListSchemaConsumer`.
	 */
	protected class ListApplicationSchemasConsumer extends JsonConsumingStrategy<BindingListResponseEntity> {

		private ListApplicationSchemasConsumer() {
			super(BindingListResponseEntity.class);
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			if (context.getStatusCode() == HttpStatus.SC_OK) {
				printResult(getJsonObject(context));
			} else {
				super.consume(context);
			}
		}

		void printResult(BindingListResponseEntity bindingList) {
			boolean showUserName = false;
			// The first pass only decides whether the user column exists; it stops at the first
			// binding with a non-null user name.
			for (BindingInfoEntity bindingInfo : bindingList.bindingInfoList) {
				if (bindingInfo.getDbUserName() != null) {
					showUserName = true;
					break;
				}
			}
			String[] headers;
			if (showUserName) {
				headers = new String[] { SCHEMA_ID_HEADER_LABEL, DB_TYPE_HEADER_LABEL, DATASOURCE_HEADER_LABEL,
						DB_USER_NAME_LABEL };
			} else {
				headers = new String[] { SCHEMA_ID_HEADER_LABEL, DB_TYPE_HEADER_LABEL, DATASOURCE_HEADER_LABEL };

			}
			FormattedTable table = new FormattedTable(headers);

			for (BindingInfoEntity bindingInfo : bindingList.bindingInfoList) {
				if (showUserName) {
					String dbUserName = bindingInfo.getDbUserName();
					// When the column is shown, a binding without a user gets an empty cell, so
					// every row has four values.
					if (dbUserName == null) {
						dbUserName = "";
					}
					table.addRow(new String[] { createSchemaID(bindingInfo), bindingInfo.databaseType,
							bindingInfo.dataSourceName, dbUserName });
				} else {
					table.addRow(new String[] { createSchemaID(bindingInfo), bindingInfo.databaseType,
							bindingInfo.dataSourceName });
				}
			}
			table.printTo(System.out);
		}

		/**
		 * Example: account "acc1" and schema "s1" give "acc1:s1"; a null account leaves "s1"
		 * unchanged.
		 */
		private String createSchemaID(BindingInfoEntity bindingInfo) {
			String schemaID = bindingInfo.getSchemaID();
			// schemas of other accounts are shown as <account>:<schema>
			if (bindingInfo.getAccount() != null) {
				schemaID = bindingInfo.getAccount() + ":" + schemaID;
			}
			return schemaID;
		}
	}

	@Override
	public void init() throws CommandException {
		// Checked before `super.init()`, so missing account or application is reported first.
		CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());
		super.init();
	}

	@Override
	public void cleanup() throws CommandException {
	}

	@Override
	public String getGroup() {
		return "persistence";
	}

	@Override
	public String getName() {
		return LIST_APPLICATION_SCHEMAS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {

		// `application` and `component` are inherited fields, joined into the path as given.
		CommandTunnelRequestExecutor executor = new CommandTunnelRequestExecutor(new HttpGetStrategy(),
				new ListApplicationSchemasConsumer(), this, "bindings/" + application + "/" + component);
		executor.executeRequest();
	}

	/**
	 * Package-visible factory for the consumer, whose constructor is private.
	 */
	ListApplicationSchemasConsumer getNewListSchemaConsumer() {
		return new ListApplicationSchemasConsumer();
	}
}
