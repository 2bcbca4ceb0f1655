/*
 * Defines the console command that deletes an SSL host in a subaccount. The flow is the same as
 * the other delete command: validate, log the parameters through DumpHelper, make one
 * deleteSslHost call on the REST client, and then either print success or turn the failure into a
 * console exception with a numeric code. It has no resource-in-use case, so every
 * certificate-manager error other than not-found, unauthorized or technical ends with code 215.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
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

/**
 * Command that deletes an SSL host
 *
 */
@Parameters(commandDescription = "Deletes an SSL host")
public class DeleteSslHostCommand extends BaseConsoleCommand {

    /**
     * The host name is the one given with --name when the SSL host was created, or 'default' if
     * none was given then.
     */
    @Parameter(names = { "-n", "--name" }, description = "SSL host name (as defined with --name parameter when created, "
            + "or 'default' if not specified on create)")
    private String name;

    @Override
    public String getName() {
        return "delete-ssl-host";
    }

    @Override
    public void run() throws CommandException {
        checkParameters();
        dumpParameters();

        try {
            // The success message below prints only if this call returns normally.
            getRestClient().deleteSslHost(host, account, name);

            System.out.println("SSL host '" + name + "' deleted successfully");

        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (SecurityException e) {
            // A SecurityException is passed on as it is, so the general Exception catch does not
            // replace it with a HelpException.
            throw e;
        } catch (ResourceNotFoundException e) {
            LOGGER.error(e.getMessage());
            // A missing SSL host is logged and reported with code 211.
            throw new CommandException("SSL host '" + name
                    + "' does not exists; specify an existing SSL host name",
                    211);
        } catch (TechnicalMalfunctionException e) {
            // Technical malfunctions get code 214, other CertManagerExceptions get 215. Both go to
            // the shared handler on the base class.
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
            LOGGER.error("General error:", e);
            throw new HelpException("Cannot delete SSL host; make sure the parameters are correct and try again.",
                    166);
        }
    }

    private void checkParameters() {
        ParameterValidator validator = new ParameterValidator();
        validator.validateLength("--account", account, 30);

        // SSL host names are checked against 30, while certificate names in the other commands use
        // 240.
        Object[] nameDetails = {"--name", name, 30};
        validator.validateWithSpecialCharacter(nameDetails);
    }

    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();

        // The pairs alternate between label and value; the user is passed to DumpHelper
        // separately.
        Collections.addAll(argsList, "host", host, "subaccount", account,
                "name", name);

        DumpHelper.dumpOperationList(user, "Delete SSL host", argsList.toArray());
    }

}
