/*
 * Implements the "display-schema-info" console command in the "persistence" group, which fetches
 * one schema by ID and prints its properties and a table of its bindings. `init` requires `id`
 * before handing over to the superclass, and `run` sends an HTTP GET to "schema/<URL-encoded id>"
 * through a `CommandTunnelRequestExecutor`. The inner consumer handles the response by status
 * code: on 200 it parses the JSON into a `Schema` and prints it, on 404 it throws, and any other
 * code goes to the inherited handling. The printed table's columns depend on the `showComponents`
 * flag and on whether any binding carries a database user.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.BindingInfoEntity;
import com.sap.core.persistence.commands.entities.Schema;
import com.sap.core.persistence.commands.util.DBTypeConversion;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Retrieves detailed information about the schema")
public class DisplaySchemaInfoCommand extends AbstractAccountCommand {

	/**
	 * The parameter is not marked required, but `init` rejects a missing value; the value is
	 * URL-encoded before it goes into the request path.
	 */
	@Parameter(names = { "-i", "--id" }, description = "Database or schema ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'. For schema IDs, 'A' - 'Z', '.' and '-' are also allowed.")
	private String id;

	/**
	 * Hidden switch; when true, a Component column is placed between Application and Data-source,
	 * and each row gets the binding's component value in the same position.
	 */
	@Parameter(names="--show-components", 
			description="(optional, default: false) Shows component names in the list of bindings", 
			hidden = true, required = false)
	private boolean showComponents = false;

	/**
	 * The labels are printed after a two-space indent, under the schema heading line.
	 */
	static final String DB_TYPE_LABEL = "DB Type: ";
	static final String DB_SYSTEM_LABEL = "DB System: ";
	static final String BINDINGS_LABEL = "Bindings";
	static final String DB_VERSION_LABEL = "DB Version: ";

	static final String DISPLAY_SCHEMA_INFO_COMMAND_NAME = "display-schema-info";

	/**
	 * Non-static inner class, so it reads `showComponents` from the command instance that created
	 * it.
	 */
	protected class DisplaySchemaInfoConsumer extends JsonConsumingStrategy<Schema> {

		protected DisplaySchemaInfoConsumer() {
			super(Schema.class);
		}

		public void consume(HttpResponseContext context) throws CommandException {
			if (context.getStatusCode() == HttpStatus.SC_OK) {
				consume(getJsonObject(context));
			} else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				// A 404 is answered with a `CommandException` that has no message of its own and
				// carries the response content, instead of the inherited handling.
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}

		/**
		 * Overload that prints an already-parsed `Schema`, so output can be produced without an
		 * HTTP response.
		 */
		void consume(Schema schema) {
			printResult(schema);
		}

		private void printResult(Schema schema) {
			System.out.println("Schema '" + schema.getSchemaId() + "' properties:");
			System.out.println("  " + DB_TYPE_LABEL + DBTypeConversion.getDisplayName(schema.getDbType()));
			System.out.println("  " + DB_SYSTEM_LABEL + schema.getDisplayDBSystemName());			
			System.out.println("  " + DB_VERSION_LABEL + schema.getDisplayDBVersion());
			System.out.println("  " + BINDINGS_LABEL);
			// Decided once, before the headers are built, so the header row and every data row
			// have the same number of columns.
			boolean showUser = showUser(schema);
			List<String> headers = new ArrayList<String>();
			headers.add("Application");
			if (showComponents) {
				headers.add("Component");
			}
			headers.add("Data-source");
			if (showUser) {
				headers.add("Database User");
			}
			FormattedTable table = new FormattedTable(headers.toArray(new String[headers.size()]));
			// if bindings is null, column view will be empty
			if (schema.getBindings() != null) {
				for (BindingInfoEntity bindingInfo : schema.getBindings()) {
					// Null entries in the bindings list produce no row.
					if (bindingInfo != null) {
						List<String> entries = new ArrayList<String>();
						entries.add(bindingInfo.getApplication());
						if (showComponents) {
							entries.add(bindingInfo.getComponent());
						}
						entries.add(bindingInfo.getDataSourceName());
						if(showUser){
							entries.add(bindingInfo.getDbUserName());
						}
						table.addRow(entries.toArray(new String[entries.size()]));
					}
				}
			}
			// Rows are indented four spaces so the table sits under the "Bindings" heading.
			table.printTo(System.out, "    ");
		}

		/**
		 * Stops at the first non-null binding that has a non-null user name. Example: bindings
		 * [null, {user=null}, {user="U1"}] gives true; a null list, an empty list or all-null user
		 * names give false.
		 */
		private boolean showUser(Schema schema) {
			boolean showUser = false;
			if (schema.getBindings() != null) {
				for (BindingInfoEntity bindingInfo : schema.getBindings()) {
					if (bindingInfo != null && bindingInfo.getDbUserName() != null) {
						showUser = true;
						return showUser;
					}
				}
			} else {
				return showUser;
			}
			return showUser;
		}
	}

	@Override
	public void init() throws CommandException {
		// Runs before `super.init()`, so a missing ID is reported before any inherited
		// initialization.
		CheckHelper.checkArgSpecified("-i", "--id", id);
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
		return DISPLAY_SCHEMA_INFO_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
			// The executor pairs the GET strategy with the consumer and uses this command as its
			// context; the ID is encoded so characters such as '.' or '-' are sent safely in the
			// path.
			CommandTunnelRequestExecutor executor = new CommandTunnelRequestExecutor(new HttpGetStrategy(),
					new DisplaySchemaInfoConsumer(), this,
					"schema/" + HttpClientProvider.encodeURLString(id));
			executor.executeRequest();
	}

	DisplaySchemaInfoCommand getNewListSchemaConsumer() {
		return new DisplaySchemaInfoCommand();
	}
}
