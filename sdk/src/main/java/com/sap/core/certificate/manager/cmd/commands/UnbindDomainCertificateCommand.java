/*
 * Implements the unbind-domain-certificate console command. It validates the subaccount and
 * --ssl-host values, records the parameters, and asks the REST client to detach the certificate
 * from the named SSL host. It then reads that host back to report what was removed. The host,
 * account, user and REST client come from BaseConsoleCommand. Client exceptions become console
 * exceptions, each with its own message and numeric code, and the first catch that matches decides
 * the code.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.CertificateNotFoundException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.SslHost;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@Parameters(
        commandDescription = "Unbinds a certificate from an SSL host. The certificate will not be deleted from SAP Cloud Platform storage")
public class UnbindDomainCertificateCommand  extends BaseConsoleCommand {

    /**
     * Passed unchanged to both REST calls in run. No default is set here, so an omitted flag
     * leaves it null.
     */
    @Parameter(names = { "-l", "--ssl-host" }, description = "SSL host name (as defined with --name parameter when created, or 'default' if not specified on create)")
    private String sslHostName;



    @Override
    public String getName() {
        return "unbind-domain-certificate";
    }

    @Override
    public void run() throws CommandException {
        // Validation runs before anything is dumped or sent. Its exceptions are thrown outside the
        // try below, so they reach the caller without being rewrapped.
        checkParameters();
        dumpParameters();

        try {
            getRestClient().unbindCertificate(host, account, sslHostName);

            // The host is fetched again after the unbind so the message can show its display name
            // and virtual server host name. A failure here goes through the same catches, even
            // though the unbind has already happened.
            SslHost sslHost = getRestClient().getSslHost(host, account, sslHostName);
            System.out.println(String.format("Certificate '%s' removed from SSL host '%s'.",
                    sslHost.getDisplayName(), sslHost.getVirtualServerHostName()));

        } catch (UnauthorizedException e) {
            throw new com.sap.jpaas.infrastructure.console.exception.SecurityException("Authorization error. Check if:\n1. the subaccount name and the host are correct\n2. the provided user has rights to perform the operation in the specified subaccount\n", 110);
        } catch (com.sap.jpaas.infrastructure.console.exception.SecurityException e) {
            // Rethrown unchanged so the generic Exception catch at the end does not turn a
            // security error into a help error.
            throw e;
        } catch (CertificateNotFoundException e) {
            throw new CommandException(e.getMessage(), 211);
        } catch (ResourceNotFoundException e) {
            // Raised when the SSL host is missing, by either call. The message is built from the
            // --ssl-host value rather than from the server text.
            throw new CommandException(getSslHostNotFoundErrorMsg(sslHostName), 211);
        } catch (TechnicalMalfunctionException e) {
            // Placed before the CertManagerException catch, which handles every other
            // CertManagerException with code 215 instead of 214.
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);
        } catch (CertManagerException e) {
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.", 166);
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            throw new HelpException("Cannot unbind certificate; make sure the parameters are correct and try again.", 166);
        }
    }

    private void checkParameters() {
        // The flag name, its value and the number 240 are packed into one array, in the form the
        // validator takes.
        Object[] sslHostNameDetails = {"--ssl-host", sslHostName, 240};

        ParameterValidator parameterValidator = new ParameterValidator();

        parameterValidator.validateLength("--account", account, 30);
        parameterValidator.validateWithSpecialCharacter(sslHostNameDetails);
    }

    private void dumpParameters() {
        final ArrayList<Object> argsList = new ArrayList<Object>();
        Collections
                .addAll(argsList, "host", host, "subaccount", account, "ssl-host-name", sslHostName);
        DumpHelper
                .dumpOperationList(
                        user, "Unbinds a certificate from an SSL host. The certificate will not be deleted from SAP Cloud Platform storage.", argsList.toArray());
    }
}
