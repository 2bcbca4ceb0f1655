/*
 * Defines the console command that deletes one uploaded certificate for a subaccount through the
 * REST client from BaseConsoleCommand. The run method first validates the options, then logs them,
 * then sends a single delete request with the host, account and certificate name. Each failure the
 * client can report is turned into a console exception with its own message and numeric code. The
 * host, account and user fields it reads are inherited and are not set here.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.ResourceInUseException;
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
 * Command to delete a certificate
 */
@Parameters(commandDescription = "Deletes a certificate.\nCaution: cannot be undone. " +
        "If the certificate is mapped to an SSL host, the certificate will be removed from the SSL host too.")
public class DeleteDomainCertificateCommand extends BaseConsoleCommand {

    /**
     * The certificate name is the only option this command adds; JCommander fills it from -n or
     * --name before run is called.
     */
    @Parameter(names = { "-n", "--name" },
            description = "Name of the certificate that you set to the ssl host; must be already uploaded.")
    private String name;

    @Override
    public String getName() {
        return "delete-domain-certificate";
    }

    @Override
    public void run() throws CommandException {
        // The parameters are checked before they are logged or sent, so bad input never reaches
        // the server.
        checkParameters();
        dumpParameters();
        try {
            // The success message is printed only if this call returns without throwing.
            getRestClient().deleteCertificate(host, account, name);
            System.out.println("Certificate '" + name + "' deleted");

        } catch (UnauthorizedException e) {
            // An authorization failure becomes a SecurityException with code 110 and a hint about
            // the subaccount and user rights.
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (SecurityException e) {
            // Rethrown unchanged so the final catch of Exception cannot turn it into a
            // HelpException.
            throw e;
        } catch (ResourceNotFoundException e) {
            LOGGER.error(e.getMessage());
            // A missing certificate is logged and reported with code 211.
            throw new CommandException("Certificate '" + name
                        + "' does not exists; specify an existing certificate name",
                        211);
        } catch (ResourceInUseException e) {
            // A certificate that is still in use also gets code 211, but unlike the not-found case
            // it is not logged.
            throw new CommandException("Certificate '" + name
            + "' is curently used and cannot be deleted", 211);
        } catch (TechnicalMalfunctionException e) {
            // Java takes the first catch that matches, so the specific exceptions must stay above
            // CertManagerException and Exception. Technical faults get 214 and any other
            // certificate-manager error gets 215.
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    214);
        } catch (CertManagerException e) {
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            // Only the cause of the validation error is wrapped, with code 166.
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.",
                    166);
        } catch (Exception e) {
            // Anything not matched above is logged in full and shown as a HelpException with code
            // 166.
            LOGGER.error("General error:", e);
            throw new HelpException("Cannot delete certificate; make sure the parameters are correct and try again.",
                    166);
        }
    }

    private void checkParameters() {
        // The validator gets the flag label, the value and the number 240 together in one array.
        Object[] nameDetails = {"--name", name, 240};
        ParameterValidator validator = new ParameterValidator();
        validator.validateLength("--account", account, 30);
        validator.validateWithSpecialCharacter(nameDetails);
    }

    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();

        // Label and value pairs alternate in this list, for example "host", host, which is the
        // layout passed on to DumpHelper.
        Collections.addAll(argsList, "host", host, "subaccount", account,
                "name", name);

        DumpHelper.dumpOperationList(user, "Delete certificate", argsList.toArray());
    }
}
