/*
 * Stores a password under an alias for an application. run() defaults the tenant and checks
 * account, application and alias. It then reads the password value twice through PasswordChecker
 * and requires both entries to match before dumping the request and sending it through the
 * Orchestrator client. Exit codes follow the other commands: 109 for invalid arguments and 121 for
 * a mismatch or a remote failure.
 */
package com.sap.core.admin.server.password.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.password.cmd.client.OrchestratorClient;
import com.sap.core.admin.server.password.cmd.client.OrchestratorClientImpl;
import com.sap.core.admin.server.password.cmd.client.OrchestratorDumpHelper;
import com.sap.core.admin.server.password.cmd.client.OrchestratorResult;
import com.sap.core.admin.server.password.cmd.client.PasswordChecker;
import com.sap.core.admin.server.password.cmd.util.ConsoleUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;

@Parameters(commandDescription = "Sets and puts into password storage an alias and a password for a given application.\n Password should not be smaller than 6 characters and no bigger than 255 characters.")
public class SetPasswordCommand extends OrchestratorRemoteCommand {

	@Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy")
	String application;

	@Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
	String tenant;

	@Parameter(names = { "--alias" }, description = "A word or short phrase that identifies the password and will help you recognize the password later when you list the passwords into the password storage")
	String passwordName;

	String passwordValue;

	/**
	 * Holds the second entry, which must equal passwordValue before anything is sent.
	 */
	String passwordRepeat;

	@Override
	public void run() throws CommandException {

		if (tenant == null || tenant.equals("")) {
			// An absent or empty tenant becomes the literal string "NULL" before the request is
			// sent.
			tenant = "NULL";
		}
		// check the required arguments
		if (!ConsoleUtil.checkArgSpecified("-a", "--account", account)
				|| !ConsoleUtil.checkArgSpecified("-b", "--application", application)
				|| !ConsoleUtil.checkArgSpecified(null, "--alias", passwordName)) {

			// The alias is required here because it is also part of the text shown when the value
			// is asked for.
			throw new CommandException("Invalid parameters", 109);
		}

		// The returned value replaces the field, and the same is done for the repeat below.
		passwordValue = PasswordChecker.checkPassword(passwordValue, "Enter value for password with alias " + passwordName
				+ ": ");
		passwordRepeat = PasswordChecker.checkPassword(passwordRepeat, "Repeat value for password with alias " + passwordName
				+ ": ");

		if (!passwordValue.equals(passwordRepeat)) {
			// A mismatch stops the command before any request details are dumped or any network
			// call is made.
			throw new CommandException("Passwords does not match", null, 121);
		}

		// check the password value
		if (!ConsoleUtil.checkArgSpecified(null, "--value", passwordValue)) {
			throw new CommandException("Invalid parameters", 109);
		}

		// Only the alias is dumped, never the password value.
		dumpParameters("set-password", application, passwordName);

		// call the Orchestrator
		try {
			OrchestratorClient client = OrchestratorClientImpl.getOrchestratorClient(account, httpClient);
			OrchestratorResult orchestratorResult = client.setPassword(application, tenant, passwordName, passwordValue,
					this.host);
			// Unlike delete-password, no confirmation line is printed here after the check.
			OrchestratorDumpHelper.printAndCheckOrchestratorResult("set-password", orchestratorResult,
					125, false);
		} catch (Exception e) {
			throw new CommandException("set-password failed", e, 121);
		}

	}

	public void dumpParameters(String operation, String application, String passwordName) {
		ArrayList<Object> argsList = new ArrayList<>();

		Collections.addAll(argsList, "account", this.account, "application", application, "host", this.host, "alias",
				passwordName);

		DumpHelper.dumpOperationList(this.user, "Requesting " + operation + " for:", argsList.toArray());
	}

	@Override
	public String getName() {
		return "set-password";
	}

}
