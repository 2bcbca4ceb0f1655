/*
 * Base for remote tunnel commands that act on an account: JCommander fills the account option,
 * checked with SACValidator, and a hidden optional service name from the command line. init runs
 * the account check before the superclass initialization, so a command without an account stops
 * there. The reported version is fixed at v1, and cleanup does nothing.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.tunnelcommands.framework.executor.ICommandTunnelCommand;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

/**
 * Base class for all commands - Provides functionality to specify the account
 * paramater.
 */
public abstract class AbstractAccountCommand extends RemoteCommand implements
		ICommandTunnelCommand {

	@Parameter(names = {"-a", "-account", "--account"}, description = "Name of the account for which you provide user and password", validateWith = SACValidator.class)
	private String account;
	
	@Parameter(names = "--service", description = "Name of the service", hidden = true, required = false)
	private String serviceName;

	public String getAccount() {
		return account;
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	/**
	 * Checks if the account is specified as an argument
	 */
	public void checkArgAccount() {
		CheckHelper.checkArgSpecified("-a", "--account", getAccount());
	}

	@Override
	public void init() throws CommandException {
		// Runs before super.init, so the account requirement is checked before any inherited
		// initialization.
		checkArgAccount();
		super.init();
	}

	
	public String getVersion() {
		return "v1";
	}
	
	public void cleanup() throws CommandException {
		// do nothing
	}
}
