/*
 * Deletes one stored password, identified by its alias, for an application. run() first replaces a
 * missing tenant, then checks the account, application and alias options and dumps the request
 * details; only after that does it build an Orchestrator client from the shared httpClient and
 * send the delete request. A missing argument ends the command with code 109, and any failure
 * during the remote part ends it with code 121.
 */
package com.sap.core.admin.server.password.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.password.cmd.client.OrchestratorClient;
import com.sap.core.admin.server.password.cmd.client.OrchestratorClientImpl;
import com.sap.core.admin.server.password.cmd.client.OrchestratorDumpHelper;
import com.sap.core.admin.server.password.cmd.client.OrchestratorResult;
import com.sap.core.admin.server.password.cmd.util.ConsoleUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;

@Parameters(commandDescription = "Deletes a password from password storage")
public class DeletePasswordCommand extends OrchestratorRemoteCommand {

	@Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy")
	String application;

	@Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
	String tenant;

	@Parameter(names = { "--alias" }, description = "Identifies which password you want to delete")
	String passwordName;

	@Override
	public void run() throws CommandException {

		if (tenant == null || tenant.equals("")) {
			// An absent or empty tenant becomes the literal string "NULL", so the client always
			// receives a non-null tenant value.
			tenant = "NULL";
		}

		// check the required arguments
		if (!(ConsoleUtil.checkArgSpecified("-a", "--account", account)
				&& ConsoleUtil.checkArgSpecified("-b", "--application", application)
				&& ConsoleUtil.checkArgSpecified(null, "--alias", passwordName))) {

			// The checks are joined with &&, so once one check fails the ones after it are not
			// evaluated before this exception is thrown.
			throw new CommandException("Invalid parameters", 109);
		}

		// The dump happens before the remote call, so the request details are printed even if the
		// call later fails.
		dumpParameters("delete-password", application, passwordName);

		// call the Orchestrator
		try {
			// httpClient was created in OrchestratorConsoleCommand during init, and host and user
			// come from the inherited command options.
			OrchestratorClient client = OrchestratorClientImpl.getOrchestratorClient(account, httpClient);
			OrchestratorResult orchestratorResult = client.deletePassword(application, tenant, passwordName, this.host);
			OrchestratorDumpHelper.printAndCheckOrchestratorResult("delete-password", orchestratorResult,
					125, false);
			System.out.println("Password deleted");
		} catch (Exception e) {
			// Any failure, including creating the client or a result with a non-zero code, becomes
			// code 121. "Password deleted" is printed only if the result's code is 0.
			throw new CommandException("delete-password failed", e, 121);
		}

	}

	/**
	 * Builds alternating name/value pairs, for example "account", acc, "application", app, "host",
	 * h, "alias", a. The operation string appears only in the header text.
	 */
	public void dumpParameters(String operation, String application, String passwordName) {
		ArrayList<Object> argsList = new ArrayList<>();

		Collections.addAll(argsList, "account", this.account, "application", application, "host", this.host, "alias",
				passwordName);

		DumpHelper.dumpOperationList(this.user, "Requesting " + operation + " for:", argsList.toArray());
	}

	@Override
	public String getName() {
		return "delete-password";
	}

}
