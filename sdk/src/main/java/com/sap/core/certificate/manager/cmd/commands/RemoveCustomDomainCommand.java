/*
 * Removes the mapping of a custom domain to an application through the "remove-custom-domain"
 * console command. run checks the parameters and lowercases the domain, logs them, and sends a
 * CustomDomainUrlsDTO holding the domain and SSL host name to the REST client. It then prints the
 * application URL the server returns. Failures become console exceptions with the same exit-code
 * scheme as the other certificate manager commands, and an AppUrlMappingException passes its
 * backend message straight to the user.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.AppUrlMappingException;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.CustomDomainUrlsDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Parameters(commandDescription = "Removes a custom domain as an access point of an application")
public class RemoveCustomDomainCommand extends BaseConsoleCommand {
    /**
     * SSL host name. It is sent both as its own argument and as the DTO's SSL host display name.
     */
    @Parameter(names = { "-l", "--ssl-host" }, description = "SSL host name (as defined with --name parameter when created, or 'default' if not specified on create)")
    private String sslHostName;

    /**
     * Custom domain to detach. checkParameters lowercases it, so the request and the audit dump
     * use the lowercase form.
     */
    @Parameter(names = { "-e", "--custom-domain" }, description = "Custom domain for accessing the application. Should be domain name like mydomain.com, shop.mydomain.com, etc.")
    private String customAppUrl;

    @Parameter(names = { "-f", "--force" }, description = "Force")
    private boolean force;

    @Override
    public String getName() {
        return "remove-custom-domain";
    }

    @Override
    public String getGroup() {
        return "application-domains";
    }

    public void run() throws CommandException {
        checkParameters();
        dumpParameters();
        try {

            CustomDomainUrlsDTO urlMapping = new CustomDomainUrlsDTO();
            urlMapping.setCustomUrl(customAppUrl);
            urlMapping.setSslHostDisplayName(sslHostName);

            // The returned string is the application URL that loses this domain, and it is the
            // value shown in the success line.
            String removedAppUrl = getRestClient().removeApplicationURLMapping(host, account, sslHostName, urlMapping);
            System.out.println(String.format(
                    "Application with URL '%s' is not accessible anymore with custom domain '%s'",
                    removedAppUrl,
                    customAppUrl));
        } catch (UnauthorizedException e) {
            throw new SecurityException(
                    "Authorization error. Check if:" + "\n1. the subaccount name and the host are correct"
                            + "\n2. the provided user has rights to perform the operation in the specified subaccount"
                            + "\n",
                    110);
        } catch (SecurityException e) {
            throw e;
        } catch (ResourceNotFoundException e) {
            // Any ResourceNotFoundException from the call is reported as an unknown SSL host,
            // using the --ssl-host value.
            throw new CommandException(getSslHostNotFoundErrorMsg(sslHostName), 211);
        } catch (TechnicalMalfunctionException e) {
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    214);
        } catch (AppUrlMappingException e) {
            // The backend message is logged and shown to the user as is, with exit code 215.
            LOGGER.error("Backend error:", e);
            throw new CommandException(e.getMessage(), 215);
        } catch (CertManagerException e) {
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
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
            // Catch-all for anything not matched above; it asks the user to recheck the parameters
            // (exit code 166).
            throw new HelpException("Cannot unmap custom domain;"
                    + "make sure the parameters are correct and try again.", 166);
        }
    }

    private void checkParameters() {
        Object[] sslHostNameDetails = { "--ssl-host", sslHostName, 240 };
        // Name/value pair for the URL check. It is wrapped in a two-dimensional array because
        // validateURL takes a list of such pairs.
        String[] customAppUrlDetails = { "--custom-domain", customAppUrl };
        ParameterValidator validator = new ParameterValidator();

        validator.validateLength("--account", account, 30);
        validator.validateWithSpecialCharacter(sslHostNameDetails);

        // Only a ValidationException whose message starts with "Invalid parameter" is softened to
        // a printed warning. Any other validation failure is rethrown and stops the command.
        try {
            validator.validateURL(new String[][] { customAppUrlDetails });
        } catch (ValidationException e) {
            if (e.getMessage().startsWith("Invalid parameter")) {
                // an invalid domain value is only reported; the command still goes on
                System.out.println("Invalid value for --custom-domain parameter provided : " + customAppUrl
                        + " , but the command will be processed further.");
            } else {
                throw e;
            }
        }
        // Lowercasing uses Locale.ENGLISH so the result does not depend on the machine's default
        // locale; for example "Shop.MyDomain.COM" becomes "shop.mydomain.com". It runs after the
        // URL check, so any warning shows the value exactly as typed.
        customAppUrl = customAppUrl.toLowerCase(Locale.ENGLISH);
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<>();
        // The dump runs after checkParameters, so it logs the lowercase domain.
        Collections.addAll(argsList, "host", host, "subaccount", account,
                "ssl-host", sslHostName, "custom-domain", customAppUrl);
        DumpHelper.dumpOperationList(user,
                "Remove custom domain as access point of application.", argsList.toArray());
    }
}
