/*
 * Implements the map-proxy-host console command, which binds an application host to a proxy host
 * and port through the REST client. JCommander fills applicationHost and proxy from --app-host and
 * --proxy, and each value is checked by its own validator. run first calls the inherited run,
 * which dumps the parameters through dumpParameters and validates the subaccount. It then checks
 * that both values are present before calling mapProxyHost. Each client failure type becomes a
 * console exception with its own message and exit code.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import static com.sap.core.certificate.manager.cmd.commands.reverse.proxy.ReverseProxyCmdConstants.*;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ApplicationHostValidator;
import com.sap.core.certificate.manager.cmd.commands.validators.ProxyValidator;
import com.sap.core.certificate.manager.commons.exception.BadRequestException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps an application host to an on-premise reverse proxy host and port.
 *
 */
@Parameters(commandDescription = COMMAND_DESCRIPTION_MAP_PROXY_HOST)
public class MapProxyHostCommand extends ReverseProxyCommand {

    @Parameter(names = PARAM_LONG_APPLICATION_HOST, description = PARAM_DESCRIPTION_APPLICATION_HOST, validateWith = ApplicationHostValidator.class)
    private String applicationHost;

    @Parameter(names = PARAM_LONG_PROXY, description = PARAM_DESCRIPTION_PROXY, validateWith = ProxyValidator.class)
    private String proxy;

    public MapProxyHostCommand() {
        super();
    }
    /**
     * {@inheritDoc}
     * Performs the validation of the parameters and calls the REST client to map the
     * specified application hostname with the specified proxy info.
     */
    @Override
    public void run() throws CommandException {
        // Runs outside the try block, so the dump and subaccount check happen even when the
        // mapping values are missing. Their exceptions propagate without being rewrapped.
        super.run();
        try {
            validateProxyAndHost(applicationHost, proxy);
            getRestClient().mapProxyHost(host, account, applicationHost, proxy);
            System.out.println(String.format("Application hostname '%s' was successfully mapped to proxy host '%s'.", applicationHost, proxy));
        } catch (SecurityException se) {
            // Rethrown as is, so the catch-all below does not rewrap it into a HelpException with
            // code 166.
            throw se;
        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (BadRequestException e) {
            // Passes the server message through, with the HTTP status 400 as the exit code.
            throw new CommandException(e.getMessage(), HttpStatus.SC_BAD_REQUEST);
        } catch (ResourceNotFoundException e) {
            // Reported as a missing application host, for example "Application with hostname
            // 'a.example.com' does not exist in subaccount 'sub1'." with code 211.
            throw new CommandException(String.format(APPLICATION_HOST_DOES_NOT_EXIST_ERROR_MESSAGE_TEMPLATE, applicationHost, account), 211);
        } catch (ResourceAlreadyExistsException e) {
            // A duplicate mapping exits with the HTTP status 409 (conflict).
            throw new CommandException(String.format(MAPPING_ALREADY_EXISTS_ERROR_MESSAGE_TEMPLATE, applicationHost, proxy, account), HttpStatus.SC_CONFLICT);
        } catch (ParameterException pe) {
            // Keeps the missing --app-host or --proxy message from validateProxyAndHost instead of
            // the general busy-server text.
            throw pe;
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            // Any other failure is logged with its stack trace and reported as a busy server, with
            // code 166.
            throw new HelpException(String.format(GENERAL_ERROR_MESSAGE_MAP_COMMAND_TEMPLATE, applicationHost, proxy), 166);
        }
    }

    public String getName() {
        return COMMAND_MAP_PROXY_HOST;
    }

    @Override
    protected void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        // Builds alternating label and value pairs, such as "host", host, "subaccount", account,
        // for the operation dump.
        Collections.addAll(argsList, "host", host, "subaccount",
                account, "application host", applicationHost, "proxy", proxy);
        DumpHelper.dumpOperationList(user, "Maps an application host to an on-premise reverse proxy host and port. The application must be deployed and started.", argsList.toArray());
    }
}
