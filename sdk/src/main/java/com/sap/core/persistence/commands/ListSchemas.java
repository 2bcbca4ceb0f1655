/*
 * Lists the schemas of a subaccount with a GET on "schemas/". On status 200 the consumer reads one
 * SchemasForAccount object and prints its schemas as a table: IDs only, or ID, DB type, DB system
 * and version when --verbose is set. Other statuses go to the inherited handling. setVerbose and
 * getNewListSchemaConsumer are package-private, so code in the same package can set the flag and
 * get a consumer without parsing arguments.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.Schema;
import com.sap.core.persistence.commands.entities.SchemasForAccount;
import com.sap.core.persistence.commands.util.DBTypeConversion;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Lists schemas of a subaccount")
public class ListSchemas extends AbstractAccountCommand {

	static final String SCHEMA_ID_HEADER_LABEL = "Schema ID";
	static final String DB_TYPE_HEADER_LABEL = "DB Type";
	static final String DB_VERSION_HEADER_LABEL = "DB Version";
	static final String DB_SYSTEM_HEADER_LABEL = "DB System";

	@Parameter(names = "--verbose", description = "verbose")
	private boolean verbose  = false;

	public static final String LIST_SCHEMAS_COMMAND_NAME = "list-schemas";

	/**
	 * Inner, not static, because printResult reads the command's verbose flag.
	 */
	protected class ListSchemaConsumer extends JsonConsumingStrategy<SchemasForAccount> {

		private ListSchemaConsumer() {
			//necessary in order to trigger deserialization of the SchemasForAccount entity
			super(SchemasForAccount.class);
		}


        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            if (context.getStatusCode() == 200) {
                // The response is a single SchemasForAccount object, not an array, of the type
                // passed to the constructor.
                SchemasForAccount schemasForAccount = getJsonObject(context);
                printResult (schemasForAccount);
            } else {
                super.consume(context);
            }
        }

		void printResult(SchemasForAccount schemasForAccount) {
			// The schemas are taken as an array; if getSchemas returned null, the loops below
			// would throw NullPointerException.
			Schema[] schemas = schemasForAccount.getSchemas();
			FormattedTable table;
			if (verbose) {
			    // In the verbose column order the system comes before the version, and the type
			    // uses its DBTypeConversion display name.
			    table = new FormattedTable(SCHEMA_ID_HEADER_LABEL, DB_TYPE_HEADER_LABEL, DB_SYSTEM_HEADER_LABEL,DB_VERSION_HEADER_LABEL);
			    for (Schema schema : schemas) {
	                table.addRow(schema.getSchemaId(), DBTypeConversion.getDisplayName(schema.getDbType()), schema.getDisplayDBSystemName(), schema.getDisplayDBVersion());
	            }
			} else {
			    table = new FormattedTable(SCHEMA_ID_HEADER_LABEL);
			    for (Schema schema : schemas) {
			        table.addRow(schema.getSchemaId());
			    }
			}
			table.printTo(System.out);

		}

		/**
		 * Returns the greatest schema ID length but never less than minLength. Example: IDs "ab"
		 * and "abcde" give 9 when minLength is 9 and 5 when minLength is 3. A null ID would throw
		 * NullPointerException.
		 */
		int findMaxLengthForSchemaId(Schema[] testSchemas, int minLength) {
			int maxLength = minLength;

			for (Schema schema : testSchemas) {
				if (schema.getSchemaId().length() > maxLength)
					maxLength = schema.getSchemaId().length();
			}

			return maxLength;
		}
	}

	/**
	 * No resources are held, so cleanup does nothing.
	 */
	@Override
	public void cleanup() throws CommandException {
		//        nothing to do
	}

	/**
	 * Package-private, so it sets the same field that --verbose sets, without parsing arguments.
	 */
	void setVerbose (boolean verbose) {
		this.verbose = verbose;
	}

	@Override
	public String getGroup() {
		return "persistence";
	}

	@Override
	public String getName() {
		return LIST_SCHEMAS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
		// "schemas/" is the request path; ListSchemaConsumer.consume handles the response.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), new ListSchemaConsumer(), this, "schemas/");
		helper.executeRequest();
	}

	/**
	 * Each call returns a new inner consumer tied to this command, so it sees this instance's
	 * verbose value.
	 */
	ListSchemaConsumer getNewListSchemaConsumer() {
		return new ListSchemaConsumer();
	}

}
