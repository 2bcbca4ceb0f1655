/*
 * Implements the unbind-hana-dbms command by handing the inherited account, application, component
 * and data source name to a BindingRequestExecutor.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/** Represents the <code>unbind-hana-dbms</code> command. */
@Parameters(commandDescription = "Unbinds a productive HANA instance from an application for a particular data source")
public class UnBindHanaDbmsCommand extends AbstractComponentDataSourceCommand {
	final static String UNBIND_HANA_DBMS_COMMAND_NAME = "unbind-hana-dbms";

	@Override
	public String getName() {
		return UNBIND_HANA_DBMS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
		BindingRequestExecutor bindhelper = new BindingRequestExecutor(getAccount(),
				getApplication(), getComponent(), null, null, getDataSourceName());
		// PRODUCTIVE_INSTANCE is the only difference from the unbind-db and unbind-schema
		// commands, whose run methods are otherwise identical.
		bindhelper.runUnBind(this, BindingRequestExecutor.BindingType.PRODUCTIVE_INSTANCE);
	}
}
