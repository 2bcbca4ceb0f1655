/*
 * Implements the unmap-proxy-host command, which removes a mapping by its guid rather than by host
 * names. run first does the inherited dump and subaccount check, then verifies that --app-host and
 * --proxy are both given. It asks the REST client for mappings matching that host and proxy, and
 * deletes the first one returned. When none is found, or the first has no guid, it prints a
 * nothing-to-unmap message and ends normally instead of failing.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import static com.sap.core.certificate.manager.cmd.commands.reverse.proxy.ReverseProxyCmdConstants.*;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ApplicationHostValidator;
import com.sap.core.certificate.manager.cmd.commands.validators.ProxyValidator;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.ProxyHostMappingDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deletes the mapping between an application host and an on-premise reverse proxy host and port.
 *
 */
@Parameters(commandDescription = COMMAND_DESCRIPTION_UNMAP_PROXY_HOST)
public class UnmapProxyHostCommand extends ReverseProxyCommand {

    @Parameter(names = PARAM_LONG_APPLICATION_HOST, description = PARAM_DESCRIPTION_APPLICATION_HOST, validateWith = ApplicationHostValidator.class)
    private String applicationHost;

    @Parameter(names = PARAM_LONG_PROXY, description = PARAM_DESCRIPTION_PROXY, validateWith = ProxyValidator.class)
    private String proxy;

    public UnmapProxyHostCommand() {
        super();
    }

    /**
     * {@inheritDoc}
     * Performs the validation of the parameters and lists the matching mappings through the REST client,
     * then unmaps the specified application host from the specified proxy using the first mapping found.
     */
    @Override
    public void run() throws CommandException{
        // Runs outside the try block, so its exceptions pass through without being rewrapped.
        super.run();
        try {
            validateProxyAndHost(applicationHost, proxy);
            // Filters by both application host and proxy; a null result is treated like an empty
            // list below.
            List<ProxyHostMappingDTO> proxyHostMappings = getRestClient().listProxyHostMappings(host, account, applicationHost, proxy);
            String guid = null;
            if (null != proxyHostMappings && !proxyHostMappings.isEmpty()) {
                // Only the first element is used; if several mappings come back, the rest stay in
                // place.
                ProxyHostMappingDTO proxyHostMapping = proxyHostMappings.get(0);
                guid = proxyHostMapping.getGuid();
                if (guid != null) {
                    // Deletion is addressed by guid with the host and subaccount; the application
                    // host and proxy names are not sent again.
                    getRestClient().unmapProxyHost(host, account, guid);
                    System.out.println(String.format(SUCCESS_MESSAGE_UNMAP_COMMAND_TEMPLATE, applicationHost, proxy));
                } else {
                    // A mapping without a guid cannot be deleted, so it is reported the same way
                    // as no mapping at all.
                    System.out.println(String.format(NO_SUCH_MAP_MESSAGE_TEMPLATE, applicationHost, proxy));
                }
            } else {
                System.out.println(String.format(NO_SUCH_MAP_MESSAGE_TEMPLATE, applicationHost, proxy));
            }
        } catch (SecurityException se) {
            // Rethrown unchanged, so the catch-all does not turn it into a HelpException.
            throw se;
        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (ResourceNotFoundException e) {
            // Whichever REST call raises it, it is reported as the application host missing from
            // the subaccount, with code 211.
            throw new CommandException(String.format(APPLICATION_HOST_DOES_NOT_EXIST_ERROR_MESSAGE_TEMPLATE, applicationHost, account), 211);
        } catch (ParameterException pe) {
            // Keeps the missing-parameter message from validateProxyAndHost.
            throw pe;
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            // Other failures, including client exceptions without their own handler here, are
            // logged and reported with the busy-server text and code 166.
            throw new HelpException(String.format(GENERAL_ERROR_MESSAGE_UNMAP_COMMAND_TEMPLATE, applicationHost, proxy), 166);
        }
    }

    public String getName() {
        return COMMAND_UNMAP_PROXY_HOST;
    }

    @Override
    protected void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        // Builds alternating label and value pairs for the operation dump.
        Collections.addAll(argsList, "host", host, "subaccount", account, "application host", applicationHost, "proxy", proxy);
        // The dump uses the shared command description constant as its operation text.
        DumpHelper.dumpOperationList(user, COMMAND_DESCRIPTION_UNMAP_PROXY_HOST, argsList.toArray());
    }
}
