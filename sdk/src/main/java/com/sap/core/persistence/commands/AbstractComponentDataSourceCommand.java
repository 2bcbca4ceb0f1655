package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

/**
 * Provides parameters (such as application, component, data source), validation code, and a
 * main implementation task for a command that is restricted to be run in the context of a 
 * cloud application.
 */
public abstract class AbstractComponentDataSourceCommand extends AbstractComponentCommand {

    /**
     * When null or blank, BindingRequestExecutor leaves the data source out of the URI and targets
     * the default data source.
     */
    @Parameter(names = {"-s", "--data-source"}, description = "(optional, default: <DEFAULT>)  Name of the data source")
	private String dataSourceName;
	
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	@Override
	public void init() throws CommandException {
		// Account and application must both be present before the component base class
		// initializes.
		CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());
		super.init();
	}

	public void cleanup() throws CommandException {
		//do nothing
	}
	
	public String getGroup() {
	    return "persistence";
	}
}
