/*
 * Lists the databases of a subaccount with a GET on "common/databases/". On status 200 the
 * consumer deserializes a JSON array, sorts it with DbsInfoEntityComparator and prints only
 * database IDs, or five columns when --verbose is set. Other statuses go to the inherited
 * handling.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.core.persistence.commands.entities.DbsInfoEntityComparator;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Lists all databases for the specified subaccount")
public class ListDbsCommand extends AbstractAccountCommand {
	@Parameter(names = "--verbose", description = "verbose")
	private boolean verbose = false;
	
	static final String DB_ID_HEADER_LABEL = "Database ID";
	static final String DB_SYSTEM_HEADER_LABEL = "DB System";
	static final String DB_TYPE_HEADER_LABEL = "DB Type";
	static final String DB_VERSION_HEADER_LABEL = "DB Version";
	static final String DB_STATE_HEADER_LABEL = "DB State";
	

	public static final String LIST_DBS_COMMAND_NAME = "list-dbs";

	/**
	 * Inner, not static, because printResult reads the command's verbose flag.
	 */
	protected class ListDbsConsumer extends JsonConsumingStrategy<DbsInfoEntity> {

		private ListDbsConsumer() {
			//necessary in order to trigger deserialization of objects of the DbsInfoEntity type
			super(DbsInfoEntity.class);
		}
		
		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			if (context.getStatusCode() == 200) {
				List<DbsInfoEntity> resultArray = getJsonArray(context);
				Collections.sort(resultArray, new DbsInfoEntityComparator());
				printResult (resultArray);
			} else {
				super.consume(context);
			}
		}

		/**
		 * verbose is read when printing, not when the consumer is built. The DB type is printed as
		 * it comes from the entity, without the display-name conversion used by the schema and
		 * DBMS listings.
		 */
		void printResult(List<DbsInfoEntity> dbsInfoEntityList) {
		    FormattedTable table;
			if (verbose) {
			    table = new FormattedTable(DB_ID_HEADER_LABEL, DB_SYSTEM_HEADER_LABEL, DB_TYPE_HEADER_LABEL,DB_VERSION_HEADER_LABEL,DB_STATE_HEADER_LABEL);
				for (DbsInfoEntity info : dbsInfoEntityList) {
					table.addRow(info.getDatabaseId(), info.getDbSystemName(), info.getDbType(), info.getDbVersion(), info.getDbState());
				}
			} else {
			    table = new FormattedTable(DB_ID_HEADER_LABEL);
				for (DbsInfoEntity info : dbsInfoEntityList) {
					table.addRow(info.getDatabaseId());
				}
			}
			// An empty list still prints the header row, because the table is created before the
			// loop.
			table.printTo(System.out);
		}

	}

	@Override
	public void cleanup() throws CommandException {
		// nothing to do
	}


	@Override
	public String getGroup() {
		return "persistence";
	}

	@Override
	public String getName() {
		return LIST_DBS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
		// "common/databases/" is the request path; the response is handled by
		// ListDbsConsumer.consume.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), new ListDbsConsumer(), this, "common/databases/");
		helper.executeRequest();
	}
}
