/*
 * Lists the stored passwords of one application as a text table. run() follows the same steps as
 * the other password commands: it defaults the tenant, checks the account and application, dumps
 * the request and calls the Orchestrator client. The table is printed only when the result code is
 * 0. printPassowrds sizes each column to its widest cell before printing the header and one row
 * per password, or prints a notice when the list is empty.
 */
package com.sap.core.admin.server.password.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.password.cmd.client.OrchestratorClient;
import com.sap.core.admin.server.password.cmd.client.OrchestratorClientImpl;
import com.sap.core.admin.server.password.cmd.client.OrchestratorDumpHelper;
import com.sap.core.admin.server.password.cmd.client.OrchestratorResult;
import com.sap.core.admin.server.password.cmd.client.Password;
import com.sap.core.admin.server.password.cmd.util.ConsoleUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Lists the passwords put into password storage for a given application")
public class ListPasswordCommand extends OrchestratorRemoteCommand {

	@Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy")
	String application;

	@Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
	String tenant;

	@Override
	public void run() throws CommandException {

		if (tenant == null || tenant.equals("")) {
			// An absent or empty tenant becomes the literal string "NULL" before the request is
			// sent.
			tenant = "NULL";
		}

		// check the required arguments
		if (!(ConsoleUtil.checkArgSpecified("-a", "--account", account)
				&& ConsoleUtil.checkArgSpecified("-b", "--application", application))) {

			throw new CommandException("Invalid parameters", 109);
		}

		dumpParameters("list-passwords", application);

		// call the Orchestrator
		try {
			OrchestratorClient client = OrchestratorClientImpl.getOrchestratorClient(account, httpClient);
			// listPasssword takes no alias, so the result holds every password for the application
			// and tenant.
			OrchestratorResult orchestratorResult = client.listPasssword(application, tenant, this.host);
			OrchestratorDumpHelper.printAndCheckOrchestratorResult("list-password", orchestratorResult,
					125, false);
			// Without this check, a result with an error code would still be printed as a table.
			if (orchestratorResult.getCode() == 0)
				printPassowrds(orchestratorResult.getPasswords(), application);
		} catch (Exception e) {
			throw new CommandException("list-password failed", e, 121);
		}

	}

	/**
	 * Each column width starts at the length of its header (ALIAS 5, VALUE HASH 10, STATUS 6) and
	 * grows to fit the longest value in that column. For example, a single alias "db-primary" (10
	 * characters) widens the alias column from 5 to 10.
	 */
	private void printPassowrds(List<Password> passwords, String applicationName) {

		int maxWidthAlias = "ALIAS".length();
		int maxWidthHash = "VALUE HASH".length();
		int maxWidthStatus = "STATUS".length();
		for (Password password : passwords) {
			int len = password.getAlias().length();
			if (len > maxWidthAlias) {
				maxWidthAlias = len;
			}

			len = password.getHash().length();
			if (len > maxWidthHash) {
				maxWidthHash = len;
			}

			len = password.getStatus().length();
			if (len > maxWidthStatus) {
				maxWidthStatus = len;
			}
		}

		// On an empty list the width loop does nothing, and a notice is printed in place of the
		// table.
		if (passwords.size() != 0) {
			dumpWithNewLine("Passwords list: ");
			// With widths 10, 10 and 6 this gives "   %-10s : %-10s : %-6s", which left-aligns and
			// pads every cell so the header and the rows line up.
			String formatString = "   %-" + maxWidthAlias + "s : %-" + maxWidthHash + "s : %-" + maxWidthStatus + "s";
			dump(String.format(formatString, "ALIAS", "VALUE HASH", "STATUS"));
			// print empty line
			dump("");
			for (Password password : passwords) {
				dump(String.format(formatString, password.getAlias(), password.getHash(), password.getStatus()));
			}
			// print empty line
			dump("");
		} else {
			// print information message
			dump("--- No passwords into storage for application " + applicationName + "---");
		}
	}

	/**
	 * Same pairs as the other commands minus the alias, because listing covers every alias.
	 */
	public void dumpParameters(String operation, String application) {
		ArrayList<Object> argsList = new ArrayList<>();

		Collections.addAll(argsList, "account", this.account, "application", application, "host", this.host);

		DumpHelper.dumpOperationList(this.user, "Requesting " + operation + " for:", argsList.toArray());
	}

	@Override
	public String getName() {
		return "list-passwords";
	}

	/**
	 * Prints a blank line first, to separate the table heading from the output before it.
	 */
	private static void dumpWithNewLine(String message) {
		dump("");
		dump(message);
	}

	private static void dump(String message) {
		System.out.println(message);
	}

}
