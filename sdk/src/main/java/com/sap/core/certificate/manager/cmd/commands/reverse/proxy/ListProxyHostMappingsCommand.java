package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ApplicationHostValidator;
import com.sap.core.certificate.manager.cmd.commands.validators.ProxyValidator;
import com.sap.core.certificate.manager.commons.exception.BadRequestException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IllegalFormatException;

/**
 * 
 * ccmcli list-proxy-host-mappings --account subaccount [--app-host apphost] [--proxy proxy]
 * 
 * <br>
 * <ul>
 * <li>If no parameters are specified it will list all mappings for account</li>
 * <li>If a application host is specified it will list all mappings for this application host</li>
 * <li>If an application host and proxy is specified will return the proxy host mapping between apphost and proxy</li>
 * </ul>
 * 
 */
@Parameters(
        commandDescription = "Lists the proxy hosts to which the specified application hostname is mapped in the specified subaccount.")
public class ListProxyHostMappingsCommand extends ReverseProxyCommand {
       
    /**
     * JCommander runs the validator while parsing, so an invalid value is rejected before run is
     * reached.
     */
    @Parameter(names = "--app-host", description = "Your application hostname (example: 'myapp.hana.ondemand.com').", validateWith = ApplicationHostValidator.class)
    private String applicationHost;

    @Parameter(names = "--proxy", description = "On-premise reverse-proxy hostname and port. Separate proxy hostname and port with a colon (':'), for example: 'loc.corp:123'.", validateWith = ProxyValidator.class)
    private String proxy;
    
            
   
    @Override
    public void run() throws CommandException {
        
        super.run();
        IListMappings listCommand = null;

        // Exit codes: 110 for authorization, 400 for a bad request, 211 when the application host
        // is unknown, 166 for anything else.
        try {
            // The factory picks the listing from which options are set: account only, application
            // host, or application host with proxy.
            listCommand = ListMappingsFactory.getInstance().getListCommand(account, applicationHost, proxy);
            listCommand.run(getRestClient(), host);
            listCommand.printOutput();
        } catch (com.sap.jpaas.infrastructure.console.exception.SecurityException se) {
            throw se;
        } catch (UnauthorizedException e) {
            throw new com.sap.jpaas.infrastructure.console.exception.SecurityException("Authorization error. Check if:\n1. the subaccount name and the host are correct\n2. the provided user has rights to perform the operation in the specified subaccount\n", 110);
        } catch (BadRequestException e) {
            // The server message is used as the format string, and the subaccount name fills its
            // placeholder. A message that is not a valid format string is shown as it is.
            String message = e.getMessage();
            if (message != null) {
                try {
                    message = String.format(message, account);
                } catch (IllegalFormatException ife) {
                    // keep the server message unformatted
                }
            }
            throw new CommandException(message, 400);
        } catch (ResourceNotFoundException e) {
            throw new CommandException(String.format("Application with hostname '%s' does not exist in subaccount '%s'.",
                    applicationHost, account), 211);
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            throw new HelpException(listCommand.getGeneralError(), 166);
        }
    }

    @Override
    public String getName() {
        return "list-proxy-host-mappings";
    }

    /**
     * Only host, subaccount and application host are dumped; the proxy is not.
     */
    protected void dumpParameters() {
        final ArrayList<Object> argsList = new ArrayList<Object>();
        Collections
                .addAll(argsList,
                        "host", host, "subaccount",
                        account, "application host", applicationHost);
        DumpHelper.dumpOperationList(user, "Lists the proxy hosts to which the specified application hostname is mapped in the specified subaccount.", argsList.toArray());
    }

}
