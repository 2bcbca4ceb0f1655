/*
 * Defines the console command that prints the domain names an application can be reached on. It
 * first asks for the custom domains and ignores any failure in that call. It asks for the platform
 * domains only when no custom domain was found or when the hidden --all flag is set. The domains
 * from both calls are added to one text, one per line with a tab, and printed after a header.
 * Failures in the platform call go through the usual mapping from exceptions to console errors.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.PlatformDomainException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Command that lists the domain names of an application
 */
@Parameters(commandDescription = "Lists all domain names on which an application can be accessed")
public class ListApplicationDomainsCommand extends BaseConsoleCommand {

    @Parameter(names = { "-b", "--application" },
            description = "Name of the application you want to manage, configure, or deploy")
    private String application;

    /**
     * The component is hidden from help and starts as "web". checkRequiredParameters also restores
     * it to "web" if it was set to null or empty.
     */
    @Parameter(names = { "-c", "--component" }, description = "Component", hidden = true)
    private String component = "web";

    /**
     * --all is hidden and forces the platform-domain lookup even when custom domains were found.
     */
    @Parameter(names = { "-o", "--all" }, description = "Show both custom and platform domains (in any)", hidden = true)
    private boolean all = false;

    @Override
    public String getName() {
        return "list-application-domains";
    }

    @Override
    public String getGroup() {
        return "application-domains";
    }

    @Override
    public void run() throws CommandException {
        checkRequiredParameters();
        dumpParameters();

        try {
            StringBuilder list = new StringBuilder();

            // This inner try catches every Exception, including authorization errors, so the
            // custom-domain lookup can never fail the command.
            try {
                List<String> customDomains = getRestClient().listCustommDomains(host, account, application, component);
                if (customDomains != null && !customDomains.isEmpty()) {
                    for (String domain : customDomains) {
                        list.append("\n\t" + domain);
                    }
                }
            } catch (Exception e) {
                // After a failure the list stays empty, so the condition below falls back to the
                // platform domains.
                LOGGER.error("Error listing Custom Domains - will ignore it", e);
            }

            // Example: if the custom lookup returns [a.example] and all is false, the list is
            // "\n\ta.example" and the platform call is skipped. If it returns nothing, or all is
            // true, the platform domains are added after it.
            if ((list.length() == 0) || all) {
                List<String> platformDomains = getRestClient().listPlatformDomains(host, account, application, component);
                if (platformDomains != null && !platformDomains.isEmpty()) {
                    for (String domain : platformDomains) {
                        list.append("\n\t" + domain);
                    }
                }
            }

            // If neither lookup adds a domain, only the header "Application domains: " is printed.
            System.out.println(String.format("Application domains: %s", list.toString()));

        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (SecurityException e) {
            throw e;
        } catch (ResourceNotFoundException e) {
            // Not-found from the platform call is reported as an unknown application with code
            // 211.
            throw new CommandException("Application not found; make sure --application parameter is correct",
                    211);
        } catch (PlatformDomainException e) {
            // Platform-domain errors pass their own message on with code 210.
            throw new CommandException(e.getMessage(), 210);
        } catch (TechnicalMalfunctionException e) {
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    214);
        } catch (CertManagerException e) {
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.",
                    166);
        } catch (Exception e) {
            LOGGER.error("Error:", e);
            throw new HelpException("Cannot list platform domains; make sure the "
                    + "parameters are correct and try again.", 166);
        }
    }

    private void checkRequiredParameters() {
        ParameterValidator validator = new ParameterValidator();
        validator.validateLength("--account", this.account, 30);

        validator.validateLength("--application", this.application, 30);

        // An empty or null component is reset here, before logging and the REST calls, so both
        // lookups get "web".
        if (this.component == null || this.component.isEmpty()) {
            this.component = "web";
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();

        // Only the host, subaccount and application are logged; the component and the all flag are
        // not.
        Collections.addAll(argsList, "host", host,
                "subaccount", account, "application", application);

        DumpHelper.dumpOperationList(user, "List platform domains of application", argsList.toArray());
    }
}
