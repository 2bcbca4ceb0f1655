/*
 * Implements the "set-url-prefix" subcommand, which assigns a URL prefix to an application
 * component. run first settles the application name from the deprecated or current option and
 * validates the arguments. It then prints the request, authenticates, and asks the component URL
 * manager to set the URL. Finally it checks the deploy result.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.IComponentUrlManager;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * "set-url-prefix" subcommand.
 */
public class SetUrlCommand extends DeployRemoteCommand {

    /**
     * Application name.
     */
    @Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", validateWith = SACValidator.class, hidden = true)
    String deprecated_appliance;
	/**
	 * Use this parameter instead of deprecated "-appliance" parameter.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application", validateWith = SACValidator.class)
	String application;
    
    /**
     * Component name. Default value is "web".
     */
    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
    String component = "web";
    
    /**
     * URL prefix of the component.
     */
    @Parameter(names = { "-x", "-url", "--url-prefix" }, description = "URL prefix of the component")
    String shortUrl;

    @Override
    public void run() throws CommandException {
    	
    	// The deprecated and current options are checked together first; after that, a deprecated
    	// value, when given, replaces the application name.
    	CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
    	if (deprecated_appliance != null) {
    		application = deprecated_appliance;
    	}
    	
        // Validation sees the final application name, so a value given only through -appliance
        // still passes; a failure gives exit code 120.
        if (CheckHelper.checkArgsSetUrl(account, application, component, host, shortUrl) == false) {
            throw new HelpException("Invalid parameters", 120);
        }
        
        // Parameters are printed before the password prompt, so the user sees the request before
        // authenticating.
        dumpParameters();
        super.askForPasswordAndInitHttpClient();

		// The manager is built from httpClient, which exists only after the password step above.
		IComponentUrlManager componentUrlManager = DeployClient.getComponentUrlManager(httpClient);
		DeployResult deployResult = null;

		// Every exception, including a CommandException, is wrapped with exit code 119, so the
		// original exit code is not kept.
		try {
			deployResult = componentUrlManager.setComponentUrl(account, application, component, shortUrl, host);
		} catch (Exception e) {
			throw new CommandException("Setting component URL failed", e, 119);
		}
        // The result is printed and checked under "Setting of URL", with 134 passed as the code
        // for the check.
        DeployDumpHelper.printAndCheckDeployResult("Setting of URL", deployResult, 134, false);
    }

    /**
     * The component is listed only when it is not "web" (ignoring case); the other four entries
     * are always listed, even when null.
     */
    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();
        if (!component.equalsIgnoreCase("web")) {
            Collections.addAll(argsList, new String[] { "component", component });
        }
        Collections.addAll(argsList, new String[] { "application", application, 
                "account", account, "component URL", shortUrl, "host", host});
        DumpHelper.dumpOperationList(user, "Requesting set of URL for:", argsList.toArray());
    }
    
    @Override
    public String getName() {
    	return "set-url-prefix";
    }
    
}
