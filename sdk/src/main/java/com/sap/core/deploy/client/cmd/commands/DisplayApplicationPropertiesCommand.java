/*
 * Fetches and prints the stored deployment settings of one application component. After the
 * argument checks it echoes the request, prompts for the password and builds the HTTP client, then
 * asks the account's configuration manager for the attributes while a progress monitor runs. A
 * result code of 0 prints the settings as label and value pairs; any other code prints the server
 * message and fails the command.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.cmd.timeout.SynchronousProgressMonitor;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.util.ArrayList;
import java.util.Collections;

@Parameters(commandDescription = "Display deployment application properties")
public class DisplayApplicationPropertiesCommand extends DeployRemoteCommand {

    @Parameter(names = { "-b", "--application" }, description = "Application", validateWith = SACValidator.class)
    String application;

    @Parameter(names = { "-c", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
    String component = "web";

    @Override
    public String getName() {
        return "display-application-properties";
    }

    @Override
    public void run() throws CommandException {
        // A null or blank component, for example -c given as spaces, falls back to web before the
        // checks and output use it.
        if(component == null || component.trim().length() == 0) {
            component = "web";
        }
        // If account, application and host do not pass this check, nothing is requested and the
        // command ends with a HelpException carrying code 10.
        if(CheckHelper.checkArgsListComponents(account, application, host)) {
            ArrayList<Object> argsList = new ArrayList<Object>();
            if (!component.equalsIgnoreCase("web")) { // by default we do not output the component == web
                Collections.addAll(argsList, "component", component);
            }
            Collections.addAll(argsList, "application", application, "account", account);
            DumpHelper.dumpOperationList(user, "Requesting application properties for:", argsList.toArray());

            // The client must exist before the manager is created, because httpClient is handed
            // over directly and stays null until this call.
            askForPasswordAndInitHttpClient();
            ComponentAttributesResult result = null;
            IConfigurationManager cfgManager = DeployClient.getConfigurationManager(httpClient, account);
            SynchronousProgressMonitor monitor = new SynchronousProgressMonitor("Requesting application properties...");
            // stopMonitor sits in finally so the progress display ends whether the request returns
            // or throws; a thrown error is wrapped with code 166, so result is never read while
            // still null.
            try {
                monitor.startMonitor();
                result = cfgManager.getConfiguration(application, component, host);
            } catch (Exception e) {
                throw new CommandException("Request for application properties finished with error", e, 166);
            } finally {
                monitor.stopMonitor();
            }

            // Code 0 means success; any other value is treated as a failure that carries a
            // message.
            if (result.getCode() == 0) {
                System.out.println();

                DeployDumpHelper.dumpWithDateNewLine("Request for application properties finished successfully");
                DumpHelper.dumpOperationList("Application properties:", // keys are the command option names without the leading dashes
                        "runtime", result.getRuntimeId(),
                        "runtime-version", result.getRuntimeVersion(),
                        "minimum-processes", result.getMinVmCount(),
                        "maximum-processes", result.getMaxVmCount(),
                        "vm-arguments", result.getVmArgs(),
                        "size", result.getVmSize(),
                        "java-version", result.getJavaVersion(),
                        "compression", result.getCompressionEnabled(),
                        "compressible-mime-type", result.getCompressionMimeType(),
                        "compression-min-size", result.getCompressionMinSize(),
                        "uri-encoding", result.getUriEncoding());
            } else {
                System.out.println();
                DeployDumpHelper.dumpWithDateNewLine("Request for application properties finished with error");
                System.out.println(result.getMessage());
                // The message is printed and also carried by the exception with code 210.
                throw new CommandException(result.getMessage(), 210);
            }
        } else {
            throw new HelpException("Invalid parameters", 10);
        }
    }
}
