/*
 * Removes a platform domain from an application component through the "remove-platform-domain"
 * console command. run checks the account, application and domain values and falls back to the
 * "web" component when none is given. It logs the parameters, calls the REST client's
 * removePlatformDomain with host, account, application, component and domain, and prints a
 * confirmation. Backend failures become console exceptions with exit codes, and a
 * PlatformDomainException gets its own code, 210.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.AppUrlMappingException;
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

@Parameters(
        commandDescription = "Removes platform domain (under hana.ondemand.com) for accessing an application"
)
public class RemovePlatformDomainCommand extends BaseConsoleCommand {
    @Parameter(
            names = {"-b", "--application"},
            description = "Name of the application you want to manage, configure, or deploy"
    )
    private String application;
    /**
     * Hidden option. It starts as "web" and is reset to "web" in checkRequiredParameters when it
     * is null or empty.
     */
    @Parameter(
            names = {"-c", "--component"},
            description = "Component",
            hidden = true
    )
    private String component = "web";
    /**
     * Platform domain to remove. It is checked with the number 240 and echoed in the success
     * message.
     */
    @Parameter(
            names = {"-m", "--platform-domain"},
            description = "Platform domain (under hana.ondemand.com). The chosen platform domain will be parent domain in the absolute application domain. Platform domains available for your subaccount: \nsvc.hana.ondemand.com\ncert.hana.ondemand.com"
    )
    private String domain;

    public RemovePlatformDomainCommand() {
    }

    public String getName() {
        return "remove-platform-domain";
    }

    @Override
    public String getGroup() {
        return "application-domains";
    }

    public void run() throws CommandException {
        // Validation and defaulting run first, so the component sent in the request is never null
        // or empty.
        this.checkRequiredParameters();
        this.dumpParameters();

        try {
            // The component is passed to the backend but is not among the values the dump logs.
            this.getRestClient().removePlatformDomain(this.host, this.account, this.application, this.component, this.domain);
            System.out.println(String.format("Domain '%s' removed successfully",
                    this.domain));
        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n1. the subaccount name and the host are correct\n2. the provided user has rights to perform the operation in the specified subaccount\n", 110);
        } catch (SecurityException e) {
            throw e;
        } catch (ResourceNotFoundException e) {
            // In this command, a missing resource is reported as an unknown platform domain.
            throw new CommandException("Platform domain not found; make sure --platform-domain parameter is correct", 211);
        } catch (PlatformDomainException e) {
            // Platform domain errors show the backend message with exit code 210, which sets them
            // apart from the 211 used for not-found.
            throw new CommandException(e.getMessage(), 210);
        } catch (TechnicalMalfunctionException e) {
            // Technical errors use exit code 214 here, while other CertManagerExceptions use 215.
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);
        } catch (AppUrlMappingException e) {
            LOGGER.error("Backend error:", e);
            throw new CommandException(e.getMessage(), 215);
        } catch (CertManagerException e) {
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.", 166);
        } catch (Exception e) {
            LOGGER.error("Error:", e);
            throw new HelpException("Cannot remove platform domain; make sure the parameters are correct and try again.", 166);
        }

    }

    private void checkRequiredParameters() {
        ParameterValidator validator = new ParameterValidator();
        // The account and the application are each checked with validateLength and a limit of 30.
        validator.validateLength("--account", this.account, 30);
        validator.validateLength("--application", this.application, 30);
        validator.validateWithSpecialCharacter(new Object[]{"--platform-domain", this.domain, 240});
        // Covers an explicit empty value such as -c "", which would otherwise replace the field's
        // initial "web".
        if (this.component == null || this.component.isEmpty()) {
            this.component = "web";
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<>();
        // The log lists host, account, application and domain only; the component is left out.
        Collections.addAll(argsList, "host", this.host, "subaccount", this.account, "application", this.application, "domain", this.domain);
        DumpHelper.dumpOperationList(this.user, "Removes platform domain", argsList.toArray());
    }
}
