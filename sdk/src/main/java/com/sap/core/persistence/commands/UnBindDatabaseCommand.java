/*
 * Implements the unbind-db command: run builds a BindingRequestExecutor from the inherited
 * account, application, component and data source name, with null for the two middle arguments,
 * and asks it to unbind using the DATABASE binding type.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/** Represents the <code>unbind-db</code> command. */
@Parameters(commandDescription = "Unbinds a database from an application for a particular data source")
public class UnBindDatabaseCommand extends AbstractComponentDataSourceCommand 
{
	final static String UNBIND_DATABASE_COMMAND_NAME = "unbind-db";

	@Override
	public String getName() 
	{
		return UNBIND_DATABASE_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException 
	{
		// The two nulls are the only constructor arguments that this command does not take from
		// its options.
		BindingRequestExecutor bindhelper = new BindingRequestExecutor(getAccount(),
				getApplication(), getComponent(), null, null, getDataSourceName());
		bindhelper.runUnBind(this, BindingRequestExecutor.BindingType.DATABASE);
	}
}
