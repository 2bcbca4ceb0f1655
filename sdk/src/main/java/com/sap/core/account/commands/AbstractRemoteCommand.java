/*
 * Base class for the subscription commands. It adds a hidden, optional --service option and
 * returns its value from getServiceName for the command tunnel contract. Its init only delegates
 * to RemoteCommand.
 */
package com.sap.core.account.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.account.commands.subscriptions.DomainCommandConsts;
import com.sap.core.account.commands.util.ICommandTunnelCommand;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

public abstract class AbstractRemoteCommand extends RemoteCommand implements ICommandTunnelCommand {

	/**
	 * Stays null when --service is not given, because the option is not required.
	 */
	@Parameter(names = DomainCommandConsts.PARAM_LONG_SUBSCRIPTION_SERVICE, description = DomainCommandConsts.PARAM_SUBSCRIPTION_SERVICE_DESCRIPTION, hidden = true, required = false)
	private String serviceName;

	@Override
	public String getServiceName() {
		return this.serviceName;
	}

	@Override
	public void init() throws CommandException {
		super.init();
	}

}
