/*
 * Each of the three password commands extends this class and gets the account option from it,
 * validated by SACValidator. run() then requires the account and passes it to
 * getOrchestratorClient. init adds nothing of its own.
 */
package com.sap.core.admin.server.password.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

/**
 * 
 * Base class for the password storage commands. It defines the account
 * parameter.
 * 
 *
 */
public abstract class OrchestratorRemoteCommand extends OrchestratorConsoleCommand {

	@Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password", validateWith=SACValidator.class)
	String account;

	@Override
	public void init() throws CommandException {
		super.init();
	}

}
