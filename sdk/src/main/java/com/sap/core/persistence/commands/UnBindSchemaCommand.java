/*
 * Implements the unbind-schema command, which builds a BindingRequestExecutor from the inherited
 * account, application, component and data source name.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/** Represents the <code>unbind-schema</code> command. */
@Parameters(commandDescription = "Unbinds a schema from an application for a particular data source")
public class UnBindSchemaCommand extends AbstractComponentDataSourceCommand {
	final static String UNBIND_SCHEMA_COMMAND_NAME = "unbind-schema";

	@Override
	public String getName() {
		return UNBIND_SCHEMA_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
		BindingRequestExecutor bindhelper = new BindingRequestExecutor(getAccount(),
				getApplication(), getComponent(), null, null, getDataSourceName());
		// Only the SCHEMA binding type sets this apart from the other unbind commands.
		bindhelper.runUnBind(this, BindingRequestExecutor.BindingType.SCHEMA);
	}
}
