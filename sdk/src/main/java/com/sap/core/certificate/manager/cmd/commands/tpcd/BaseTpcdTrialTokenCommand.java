/*
 * Base for console commands that read, set or remove the TPCD trial token of a custom domain. run
 * validates the parameters, logs the operation through DumpHelper, then calls the subclass's
 * runCmd. It turns each failure into a console exception with an exit code. Subclasses provide
 * getOutputMessage and runCmd, and may extend validateParams and getParamsList. isTokenAvailable
 * is the shared test for whether a token value returned by the backend counts as set.
 */
package com.sap.core.certificate.manager.cmd.commands.tpcd;

import com.beust.jcommander.Parameter;
import com.sap.core.certificate.manager.cmd.commands.BaseConsoleCommand;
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

public abstract class BaseTpcdTrialTokenCommand extends BaseConsoleCommand {

    @Parameter(names = {"-e", "--custom-domain"},
            description = "Custom domain for accessing an application." +
                    " Should be a domain name like mydomain.com, shop.mydomain.com, etc.")
    protected String customAppUrl;

    /**
     * Validation runs before the dump, so invalid input is rejected before anything is logged or
     * sent.
     */
    public void run() throws CommandException {
        validateParams();
        dumpParameters();

        // Catch clauses are tried in order, so the specific types listed first are matched before
        // the CertManagerException and Exception clauses.
        try {
            runCmd();
        } catch (UnauthorizedException e) {
            throw new SecurityException(
                    "Authorization error. Check if:\n" +
                            "1. the subaccount name and the host are correct\n" +
                            "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (SecurityException e) {
            // Rethrown unchanged, so it does not reach the later clauses that would wrap or
            // replace it.
            throw e;
        } catch (ResourceNotFoundException e) {
            // The message attributes any not-found result to the custom domain value.
            throw new CommandException(String.format("Invalid value for parameter %s, '%s' not found", "--custom-domain", customAppUrl), 211);
        } catch (TechnicalMalfunctionException e) {
            // Same message as the CertManagerException branch below, but exit code 214 instead of
            // 215.
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);
        } catch (CertManagerException e) {
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            // Only the cause is wrapped, not the ValidationException itself.
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.", 166);
        } catch (CommandException e) {
            LOGGER.error("Error:", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("Error:", e);
            // Any exception not matched above ends as a HelpException with exit code 166.
            throw new HelpException("Cannot execute command; make sure the parameters are correct and try again.", 166);
        }
    }

    protected void validateParams() {
        ParameterValidator validator = new ParameterValidator();
        validator.validateLength("--account", account, 30);

       // validateURL takes the option name and its value as a two-element array.
       final String[] customAppUrlDetails = {"--custom-domain", customAppUrl};

        validator.validateURL(customAppUrlDetails);

        validateCustomDomainParam();
    }

    private void validateCustomDomainParam() {
        validateCustomDomain(customAppUrl);
    }


    private void dumpParameters() {
        ArrayList<Object> argsList = getParamsList();
        // The list alternates names and values and is flattened to an array for the dump.
        DumpHelper.dumpOperationList(user, getOutputMessage(), argsList.toArray());
    }

    protected ArrayList<Object> getParamsList() {
        ArrayList<Object> argsList = new ArrayList<>();
        // Pairs are added as name then value; subclasses append in the same order to keep the
        // pairing.
        Collections.addAll(argsList, "host", host, "subaccount", account, "custom-domain", customAppUrl);
        return argsList;
    }

    /**
     * A token counts as set only if it is non-null, non-empty and not "none" in any letter case.
     * For example, "NONE" and "" both return false.
     */
    protected boolean isTokenAvailable(String token) {
        return token != null &&
                !token.isEmpty() &&
                !"none".equalsIgnoreCase(token);
    }

    protected abstract String getOutputMessage();

    protected abstract void runCmd() throws IOException;
}
