/*
 * Sets a certificate on an SSL host, with the backend call and the user-facing messages left to
 * concrete subclasses. run checks the parameters, logs them, and packs the account, user, SSL host
 * name and certificate name into an SslHostDTO. It then passes that DTO to the subclass's
 * callBackend and prints the subclass's success message. Backend and I/O exceptions are turned
 * into console exceptions with fixed exit codes, and most of the message texts come from the
 * subclass through the abstract getters.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.CertificateNotBoundException;
import com.sap.core.certificate.manager.commons.exception.CertificateNotFoundException;
import com.sap.core.certificate.manager.commons.exception.RequestNotSignedException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;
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
 * Abstract base class for all set of commands for managing certificates of domains
 */
public abstract class ManageDomainCertificateCommand extends BaseConsoleCommand {

    /**
     * Certificate name as uploaded. It is copied into the DTO's certificate name and checked
     * together with the number 255 in checkParameters.
     */
    @Parameter(names = { "-c", "--certificate" }, description = "Name of the certificate that you set to the ssl host; must be already uploaded.")
    protected String certificate;

    /**
     * SSL host name. It becomes the DTO display name and is also used in the "SSL host not found"
     * message.
     */
    @Parameter(names = { "-l", "--ssl-host" }, description = "SSL host name (as defined with --name parameter when created, or 'default' if not specified on create)")
    protected String sslHostName;

    @Override
    public void run() throws CommandException {
        // Checks and the audit dump run before the DTO is built or anything is sent, so a
        // parameter that validation rejects stops the command before any request is made.
        checkParameters();
        dumpParameters();
        // The DTO carries the caller identity (account and user) along with the two names the user
        // gave.
        SslHostDTO sslHost = new SslHostDTO();
        sslHost.setAccountName(account);
        sslHost.setUsername(user);
        sslHost.setDisplayName(sslHostName);
        sslHost.setCertificateName(certificate);
        try {
            // The success message is printed only if callBackend returns without throwing.
            callBackend(sslHost);
            System.out.println(getSuccessMessage(sslHost));
        } catch (UnauthorizedException e) {
            throw new SecurityException(
                    "Authorization error. Check if:" + "\n1. the subaccount name and the host are correct"
                            + "\n2. the provided user has rights to perform the operation in the specified subaccount"
                            + "\n",
                    110);
        } catch (SecurityException e) {
            // A SecurityException is rethrown unchanged so the final catch-all does not replace it
            // with the generic help message.
            throw e;
        } catch (ResourceNotFoundException e) {
            throw new CommandException(getSslHostNotFoundErrorMsg(sslHostName), 211);
        } catch (CertificateNotFoundException e) {
            throw new CommandException(getCertificateNotFoundErrorMsg(), 211);
        } catch (RequestNotSignedException e) {
            throw new CommandException(getRequestNotSignedErrorMsg(), 211);
        } catch (ResourceAlreadyExistsException e) {
            throw new CommandException("Certificate already bound", 211);
        } catch (CertificateNotBoundException e) {
            throw new CommandException(getCertificateNotBoundErrorMsg(), 211);
        } catch (TechnicalMalfunctionException e) {
            // The two technical branches share the same text and differ only in the exit code
            // passed: 214 here and 215 for other CertManagerExceptions.
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    214);
        } catch (CertManagerException e) {
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            // The new CommandException is built from the cause of the ValidationException, not
            // from the exception itself.
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.",
                    166);
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            // The subclass text is joined to the fixed suffix with no separator added between
            // them.
            throw new HelpException(getGeneralErrorMsg() + "make sure the parameters are correct and try again.",
                    166);
        }
    }

    private void checkParameters() {
        // Each array holds the option name, its value and a number given to the validator: 240 for
        // the SSL host and 255 for the certificate.
        Object[] sslHostNameDetails = { "--ssl-host", sslHostName, 240 };
        Object[] certificateDetails = { "--certificate", certificate, 255 };
        ParameterValidator validator = new ParameterValidator();

        // The account is checked with validateLength and a limit of 30.
        validator.validateLength("--account", account, 30);
        validator.validateWithSpecialCharacter(sslHostNameDetails);
        validator.validateWithSpecialCharacter(certificateDetails);
    }


    private void dumpParameters() {
        List<Object> argsList = new ArrayList<>();
        // Labels and values alternate in the list, so the dump receives name/value pairs in order.
        Collections.addAll(argsList, "host", host, "subaccount", account, "certificate", certificate, "ssl-host",
                sslHostName);
        DumpHelper.dumpOperationList(user,
                "Sets a certificate to an SSL host. The certificate must already be uploaded.", argsList.toArray());
    }

    /**
     * The subclass sends the DTO to the backend. Besides IOException, anything it throws still
     * reaches one of run's catches, because the last one handles Exception.
     */
    protected abstract void callBackend(SslHostDTO sslHost) throws IOException;

    protected abstract String getSuccessMessage(SslHostDTO sslHost);

    protected abstract String getCertificateNotFoundErrorMsg();

    protected abstract String getRequestNotSignedErrorMsg();

    /**
     * Default text for CertificateNotBoundException. Unlike the other message getters, this one is
     * not abstract, so subclasses may keep it as is.
     */
    protected String getCertificateNotBoundErrorMsg() {
        return "Failed to change certificate. No certificate previously bound. "
                + "Use bind-domain-certificate command to bind an existing certificate to ssl host.";
    }

    /**
     * Prefix for the catch-all error message; run appends the fixed advice to it.
     */
    protected abstract String getGeneralErrorMsg();
}
