/*
 * Lists the permissions that other subaccounts hold on databases of a subaccount, optionally
 * narrowed by database ID, target subaccount and permission kinds. init turns the comma-separated
 * --permissions text into Permission values with the inherited parser, and run builds the GET path
 * from id, target and that list through the inherited getRequestPath. The nested consumer reads a
 * JSON array on 200, sorts it by database ID and then by target subaccount, and prints a table
 * with a blank row between databases. 400 and 404 go to the exception helper, and other codes get
 * the default handling.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.DatabaseAccessPermissionsInfoEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Parameters(commandDescription = "Lists the permissions that other subaccounts have for accessing databases in the specified subaccount.")
public class ListDatabaseAccessPermissionsCommand extends AbstractDatabaseAccessPermissionsCommand {
	
	/**
	 * Static nested, so it uses no command state; it does no filtering of its own, because the
	 * request path already carries the filters.
	 */
	private static class ListDatabaseAccessPermissionConsumer extends JsonConsumingStrategy<DatabaseAccessPermissionsInfoEntity> {
		private static final String HEADER_DATABASE_ID = "Database ID";
		private static final String HEADER_ACCOUNT = "Subaccount";
		private static final String HEADER_PERMISSION = "Permission";
		private static final String HEADER_STATUS = "Status";

		public ListDatabaseAccessPermissionConsumer() {
			super(DatabaseAccessPermissionsInfoEntity.class);
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			int statusCode = context.getResponse().getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:	
				// Entries are deserialized as DatabaseAccessPermissionsInfoEntity, the class
				// passed to the super constructor.
				List<DatabaseAccessPermissionsInfoEntity> result = getJsonArray(context);
				sortResult(result);
				printResult(result);
				break;
			case HttpStatus.SC_BAD_REQUEST:
			case HttpStatus.SC_NOT_FOUND:
				throwCommandExceptionWithContentInfoAndLog(null, context);
				break;
			default:
				super.consume(context);
			}
		}

		/**
		 * Sorts the list in place with case-sensitive lexicographic String.compareTo; a null
		 * database ID or target subaccount would throw NullPointerException. Example: (db2,acc1),
		 * (db1,acc3), (db1,acc2) becomes (db1,acc2), (db1,acc3), (db2,acc1).
		 */
		private void sortResult(List<DatabaseAccessPermissionsInfoEntity> result) {
			Collections.sort(result, new Comparator<DatabaseAccessPermissionsInfoEntity>() {

				@Override
				public int compare(DatabaseAccessPermissionsInfoEntity o1, DatabaseAccessPermissionsInfoEntity o2) {
					//first compare by DatabaseId
					int result = o1.getDatabaseId().compareTo(o2.getDatabaseId());
					if (result == 0) //if so far equal compare by Account
							result = o1.getTargetAccount().compareTo(o2.getTargetAccount());
					return result;
				}
			});
		}

		/**
		 * Relies on sortResult having grouped the entries by database ID. The first entry only
		 * records its ID, and each later change of ID adds an empty row first. Example: db1, db1,
		 * db2 prints db1, db1, blank, db2.
		 */
		private void printResult(List<DatabaseAccessPermissionsInfoEntity> entityList) {
			FormattedTable table = new FormattedTable(HEADER_DATABASE_ID, HEADER_ACCOUNT, HEADER_PERMISSION, HEADER_STATUS);
			String previousDatabaseId = null;
			for (DatabaseAccessPermissionsInfoEntity info : entityList) {
				if (previousDatabaseId != null && !previousDatabaseId.equals(info.getDatabaseId())) {
					previousDatabaseId = info.getDatabaseId();
					table.addRow("","","","");
				} else if (previousDatabaseId == null) {
					previousDatabaseId = info.getDatabaseId();
				}
				table.addRow(info.getDatabaseId(), info.getTargetAccount(), info.getPermission(), info.getStatus());
			}
			table.printTo(System.out);
		}
	}
	
	@Parameter(names = {"-i", "--id"}, description = "(Optional) Specify a database to view the permissions only to that database.", required = false)
	private String id;

	@Parameter(names = "--to-account", description = "(Optional) Specify a subaccount to view the permissions only for that subaccount.", required = false)
	private String toAccount;
	
	@Parameter(names = "--permissions", description = "(Optional) Filter the result by permission. Acceptable values: comma separated list of 'TUNNEL', 'BINDING'",required = false)
	private String permissionsParameter;
	
	/**
	 * Stays empty when --permissions is absent; init appends the parsed values, and run passes the
	 * list to getRequestPath.
	 */
	List<Permission> permissions = new ArrayList<Permission>();
	
	public String getId() {
		return id;
	}

	public String getToAccount() {
		return toAccount;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}
			
	@Override
	public void init() throws CommandException {
		super.init();
		
		if (permissionsParameter != null) {
			// The inherited parser turns the comma-separated text, e.g. "TUNNEL,BINDING", into
			// Permission values.
			permissions.addAll(parsePermissionsParameter(permissionsParameter));
		}
		
	}
	
	@Override
	public void run() throws CommandException {
		// id and toAccount are passed as they are, null when their options are absent; init must
		// already have filled the permission list.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), new ListDatabaseAccessPermissionConsumer(), this,
				getRequestPath(getId(),getToAccount(),getPermissions()));
		helper.executeRequest();
	}
	
	private static final String LIST_DATABASE_ACCESS_COMMAND_NAME = "list-db-access-permissions";
	
	@Override
	public String getName() {
		return LIST_DATABASE_ACCESS_COMMAND_NAME;
	}

	@Override
	public String getGroup() {
		return "persistence";
	}
}
