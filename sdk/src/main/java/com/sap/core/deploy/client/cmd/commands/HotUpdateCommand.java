/*
 * Redeploys an application's binaries in place by passing the parsed options to HotUpdateHelper.
 * run echoes the input first, then requires source and strategy. Only after both checks pass does
 * it build the helper from the account and this command and start the update. The component
 * defaults to web, and the synchronous flag, strategy and connection count are passed through as
 * given.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.HotUpdateHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.converter.URLParameterConverter;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Command for Hot Update of an application.
 * 
 */
@Parameters(commandDescription = "BETA: Redeploys and updates the binaries of an application started on one process"
        + "\nCaution: NOT recommended for productive applications")
public class HotUpdateCommand extends DeployRemoteCommand
{
    @Parameter(names =
    { "-b", "-application", "--application" }, description = "Application", validateWith = SACValidator.class)
    String application;
    
    @Parameter(names =
    { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
    String component = "web";
    
    @Parameter(names =
    { "-s", "-source", "--source" }, description = "Source (WAR or URL to repository)", converter = URLParameterConverter.class)
    String source;
    
    @Parameter(names = "--strategy", description = "Defines how the update will be performed. Acceptable values: replace-binaries, restart-runtime, reprovision-runtime (clean up the file system)")
    String strategy;
    
    @Parameter(names =
    { "-y", "-sync", "--synchronous" }, description = "Wait for the operation to complete")
    boolean synchronous;
    
    /**
     * Kept as a string and passed to the helper unparsed; the 1 to 6 range is not checked in this
     * class.
     */
    @Parameter(names = "--connections", description = "Number of connections used to deploy the content: 1 to 6; default = 2")
    String uploadConnections;
    
    @Override
    public void run() throws CommandException
    {
        // The echo comes before the required-parameter checks, so the input is shown even when the
        // command then fails for a missing source or strategy.
        dumpParameters();

        if (!CheckHelper.checkArgSpecified("-s", "--source", source, true))
        {
            throw new HelpException("Missing required parameter: --source", 130);
        }

        // --strategy has no short form, so the short name passed here is null.
        if (!CheckHelper.checkArgSpecified(null, "--strategy", strategy, true))
        {
            throw new HelpException("Missing required parameter: --strategy", 130);
        }

        HotUpdateHelper helper = new HotUpdateHelper(account, this);
        // The strategy string is passed unchecked; the accepted values listed in its description
        // are not enforced here.
        helper.hotUpdate(application, component, source, strategy ,synchronous, uploadConnections);
    }
    
    @Override
    public String getName()
    {
        return "hot-update";
    }
    
    private void dumpParameters()
    {
        ArrayList<Object> argsList = new ArrayList<Object>();
        if(!component.equalsIgnoreCase("web"))
        {
            Collections.addAll(argsList, new String[] {"component", component } );
        }
        Collections.addAll(argsList, new String[] {"application", application, 
                "account", account,
                "source", source });
        // A Serializable array is used because the boolean synchronous is mixed with strings; it
        // is autoboxed to Boolean.
        Collections.addAll(argsList, new Serializable[] {"strategy", strategy,
                "synchronous", synchronous,
                "host", host,
                "connections", uploadConnections });
        DumpHelper.dumpOperationList(user, "Requesting hot-update for:", argsList.toArray());
    }
}
