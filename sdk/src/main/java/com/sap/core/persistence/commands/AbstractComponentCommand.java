/*
 * Base for component-scoped tunnel commands that adds a hidden, optional --service option and
 * reports the fixed command version v1.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.tunnelcommands.framework.executor.ICommandTunnelCommand;
import com.sap.jpaas.infrastructure.console.command.ComponentCommand;

public abstract class AbstractComponentCommand extends ComponentCommand  implements ICommandTunnelCommand {

	/**
	 * Stays null unless --service is given on the command line.
	 */
	@Parameter(names = "--service", description = "Name of the service", hidden = true, required = false)
	private String serviceName;
	
	public String getServiceName() {
		return serviceName;
	}
	
	public String getVersion() {
		return "v1";
	}
}
