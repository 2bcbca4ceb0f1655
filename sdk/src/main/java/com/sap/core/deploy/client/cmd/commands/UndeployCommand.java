/*
 * Parses the undeploy arguments, checks and normalizes them, then undeploys either one named
 * application or, in regular-expression mode, every matching application and component. run always
 * calls validateArguments first, which may replace application with the deprecated appliance
 * value; one UndeployHelper then performs every undeploy call, and ignoreFailure is passed through
 * to it unchanged.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.ListEntityHelper;
import com.sap.core.deploy.client.cmd.helpers.UndeployHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;

import java.util.Set;

/**
 * Command for undeploy operation.
 */
@Parameters(commandDescription = "Undeploys an application")
public class UndeployCommand extends DeployRemoteCommand {


	/**
	 * The deprecated named parameter for application (appliance)
	 */
	@Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", hidden = true)
		String deprecated_appliance;

	/**
	 * The application name.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application")
	String application;

	/**
	 * The component.
	 */
	@Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
	String component;
	
	/**
	 * Ignore failed operation in batch mode
	 */
	@Parameter(names = "--ignore-failure", description = "Failed operation will not cause the command to exit with error", hidden = true)
	boolean ignoreFailure;
	
	/**
	 * Regexp pattern application name.
	 */
	@Parameter(names = "--regular-expression", description = "Treat the application name as regular expression pattern", hidden = true)
	boolean regExp;

	@Override
	public void run() throws CommandException {

		validateArguments();

		UndeployHelper undeployHelper = new UndeployHelper(account, this);
		if(regExp){
			undeployHelper.dumpParameters("mass undeploy", application, component);
			ListEntityHelper listEntityHelper = new ListEntityHelper(account, this);
			// In regular-expression mode application holds a pattern; getApplications returns the
			// application names it matches, and each one is undeployed in turn.
			Set<String> matchingApplications = listEntityHelper.getApplications(application);
			for(String applicationName : matchingApplications){
				// A null component or "web" undeploys each matched application with the component
				// as given; any other value is matched as a pattern against that application's
				// components, and each match is undeployed separately.
				if(component!=null && !component.equals("web")){
					Set<String> matchingComponents = listEntityHelper.getComponents(applicationName, component);
					for(String matchingComponent : matchingComponents){
						undeployHelper.undeploy(applicationName, matchingComponent, ignoreFailure);
					}
				}else{
					undeployHelper.undeploy(applicationName, component, ignoreFailure);
				}				
			}
		}else{
			undeployHelper.undeploy(application, component, ignoreFailure);
		}
	}

	private void validateArguments() {
		// Old parameter validation
		CheckHelper.validateApplianceApplicationArguments(this.deprecated_appliance, this.application);
		// The combined check runs first, then a given appliance value overrides application so
		// that the later checks and run use it.
		if(this.deprecated_appliance != null){
			this.application = this.deprecated_appliance;
		}
		
		// In regular-expression mode the application value is a pattern, so the plain
		// application-name check is skipped.
		if(!this.regExp){
			CheckHelper.validateApplicationArgument(this.application);
		}
		
		// If account, application and host do not pass this check, the command stops with a help
		// exception and exit code 128 before anything is undeployed.
		if (!CheckHelper.checkArgsSpecifiedAccountApplicationHost(account, application, host)) {
			throw new HelpException("Invalid parameters", 128);
		}
	}

	@Override
	public String getName() {
		return "undeploy";
	}
}
