/*
 * Defines the console command that fetches the certificate signing request stored for a
 * certificate and shows it. It works in two stages. The first stage asks the REST client for the
 * CSR, and every failure is turned into a console exception. The second stage runs only after that
 * and prints the CSR, then writes it to a local file if --file-name was given. Validation rejects
 * a file name that is present but empty before any request is made.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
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
 * Command that displays the CSR of a certificate
 */
@Parameters(commandDescription = "Returns the certificate signing request of the given certificate.")
public class DisplayCSRCommand extends BaseConsoleCommand {

    @Parameter(names = { "-n", "--name" },
            description = "Name of the certificate that you set to the ssl host; must be already uploaded.")
    private String name;

    /**
     * This option is optional; when it is null the CSR is only printed.
     */
    @Parameter(names = {"-f", "--file-name"}, description = "Name of local file where to store the CSR")
    private String fileName;

    @Override
    public String getName() {
        return "display-csr";
    }

    @Override
    public void run() throws CommandException {

        checkParameters();
        dumpParameters();

        // The CSR is declared outside the try so that printing and writing the file can happen
        // after the catch blocks.
        String csr = null;
        try {
            // downloadCSR is called through super, which is the inherited REST client.
            csr = super.getRestClient().downloadCSR(host, account, name);

        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (SecurityException e) {
            // Rethrown as it is so the final Exception catch cannot hide it.
            throw e;
        } catch (ResourceNotFoundException e) {
            // Not-found is reported with code 211 and, unlike in the delete commands, is not
            // logged.
            throw new CommandException("Certificate '" + name
                + "' does not exist; specify an existing certificate name",
                211);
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
            LOGGER.error("General error:", e);
            throw new HelpException("Cannot display CSR; make sure the parameters are correct and try again.",
                    166);
        }

        // The CSR is printed before the file is written, so it is already on screen even if the
        // write fails.
        printCSR(csr);
        // The file is written only when the user gave a file name; an empty name was already
        // rejected in checkParameters.
        if (fileName != null) {
            try {
                getFileIO(fileName).writeFileContent(csr);
            } catch (IOException e) {
                // A write failure becomes a HelpException naming the file. No numeric code is
                // passed here, unlike in the REST error cases.
                throw new HelpException("Problem writing " + fileName + "!");
            }
        }
    }

    private void printCSR(String csr) {
        System.out.println("Certificate signing request:");
        System.out.println();
        System.out.println(csr);
    }


    private void checkParameters() {
        ParameterValidator validator = new ParameterValidator();
        validator.validateLength("--account", account, 30);

        Object[] nameDetails = {"--name", name, 240};
        validator.validateWithSpecialCharacter(nameDetails);

        // the file name is optional, but must not be empty when given
        if (fileName != null && fileName.isEmpty()) {
            // ParameterException comes from JCommander and ends the command before the parameters
            // are logged or any request is sent.
            throw new ParameterException("File name should be a non-empty string!");
        }
    }


    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();

        Collections.addAll(argsList, "host", host, "subaccount", account,
                        "name", name);

        // The file name is added to the logged parameters only when it is given and not empty.
        if (fileName != null && fileName.length() != 0) {
            Collections.addAll(argsList, "file-name", fileName);
        }

        DumpHelper.dumpOperationList(user, "List certificates", argsList.toArray());
    }
}
