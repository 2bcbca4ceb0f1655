/*
 * Fetches the database management systems available to a subaccount with a GET on "dbms/" and
 * prints them in dedicated, shared and trial groups. On status 200 the consumer deserializes a
 * JSON array, sorts it with DbmsInfoEntityComparator and routes each entry to one of three tables,
 * each with its own columns. Any other status goes to the inherited handling.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.DbmsInfoEntity;
import com.sap.core.persistence.commands.entities.DbmsInfoEntityComparator;
import com.sap.core.persistence.commands.util.DBTypeConversion;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Lists dedicated and shared database management systems available for a subaccount")
public class ListDbms extends AbstractAccountCommand {

	static final String DB_TYPE_HEADER_LABEL = "DB Type";
	static final String DB_VERSION_HEADER_LABEL = "DB Version";
	static final String DB_SYSTEM_HEADER_LABEL = "DB System";
	static final String DEDICATED_DBMS_HEADER_LABEL = "Dedicated:";
	static final String SHARED_DBMS_HEADER_LABEL = "Shared:";
	static final String TRIAL_DBMS_HEADER_LABEL = "Trial:";


	public static final String LIST_DBMS_COMMAND_NAME = "list-dbms";

	/**
	 * Inner class, so it can use the header constants; its private constructor is still reachable
	 * from run in the enclosing class.
	 */
	protected class ListDbmsConsumer extends JsonConsumingStrategy<DbmsInfoEntity> {

		private ListDbmsConsumer() {
			//necessary in order to trigger deserialization of objects of the DbmsInfoEntity type
			super(DbmsInfoEntity.class);
		}
		
		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			if (context.getStatusCode() == 200) {
				List<DbmsInfoEntity> resultArray = getJsonArray(context);
				Collections.sort(resultArray, new DbmsInfoEntityComparator());
				printResult (resultArray);
			} else {
				super.consume(context);
			}
		}

		/**
		 * The shared check comes first, so an entry flagged both shared and trial lands in the
		 * shared table, and an entry that is neither counts as dedicated. The dedicated table adds
		 * the alias name as a first column, the shared table has type and version, and the trial
		 * table has only the type. Types are shown through DBTypeConversion display names.
		 */
		void printResult(List<DbmsInfoEntity> dbmsInfoEntityList) {
		    FormattedTable dedicatedDBMSTable = new FormattedTable(DB_SYSTEM_HEADER_LABEL, DB_TYPE_HEADER_LABEL, DB_VERSION_HEADER_LABEL);
		    FormattedTable sharedDBMSTable = new FormattedTable(DB_TYPE_HEADER_LABEL, DB_VERSION_HEADER_LABEL);
		    FormattedTable trialDBMSTable = new FormattedTable(DB_TYPE_HEADER_LABEL);
			for (DbmsInfoEntity dbmsInfo : dbmsInfoEntityList) {
				if (dbmsInfo.isSharedSystem()) {
					sharedDBMSTable.addRow(DBTypeConversion.getDisplayName(dbmsInfo.getDbType()), dbmsInfo.getDisplayDbVersion());
				} else if (dbmsInfo.isTrialSystem()) {
					trialDBMSTable.addRow(DBTypeConversion.getDisplayName(dbmsInfo.getDbType()));
				} else {
					dedicatedDBMSTable.addRow(dbmsInfo.getDbAliasName(), DBTypeConversion.getDisplayName(dbmsInfo.getDbType()), dbmsInfo.getDisplayDbVersion());
				}
			}
			// The dedicated and trial sections are printed only when they have rows, but the
			// "Shared:" label and its table are always printed, even with no shared systems. The
			// order is always dedicated, shared, trial.
			if (!dedicatedDBMSTable.isEmpty()) {
				System.out.println(DEDICATED_DBMS_HEADER_LABEL);
				dedicatedDBMSTable.printTo(System.out);
			}
			System.out.println(SHARED_DBMS_HEADER_LABEL);
			sharedDBMSTable.printTo(System.out);
			if (!trialDBMSTable.isEmpty()) {
				System.out.println(TRIAL_DBMS_HEADER_LABEL);
				trialDBMSTable.printTo(System.out);
			}
		}

	}

	/**
	 * No resources are held, so cleanup has nothing to release.
	 */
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
		return LIST_DBMS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
		// "dbms/" is the request path; the consumer decides what each status code produces.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), new ListDbmsConsumer(), this, "dbms/");
		helper.executeRequest();
	}
}
